/*
 * Shows a screen with a spinner of seller emails read from the Firebase database and two buttons
 * that show and hide the ll_novo panel. addspVendedores registers a value listener on the database
 * root. Each callback rebuilds listVend from the "vendedores" node and attaches a new adapter to
 * the spinner. The listener is kept in escuta so onDestroy can remove it, and the item selection
 * callbacks have empty bodies.
 */
package com.pelsaro.randomcontacts;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class GeradorChaves extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    public Spinner spVendedor;
    public List<String> listVend = new ArrayList<>();
    /**
     * Holds the registered listener; onDestroy needs this exact object to unregister it.
     */
    private ValueEventListener escuta;
    @Override
    protected void onCreate(Bundle state){
        super.onCreate(state);
        setContentView(R.layout.activity_gerador_chaves);
        addspVendedores();
        Button bt_lote = findViewById(R.id.bt_lote_inicial);
        bt_lote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The panel is looked up on each click rather than kept in a field.
                LinearLayout ll_novo = findViewById(R.id.ll_novo);
                ll_novo.setVisibility(View.VISIBLE);
            }
        });

        Button bt_criar = findViewById(R.id.bt_criar);
        bt_criar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LinearLayout ll_novo = findViewById(R.id.ll_novo);
                ll_novo.setVisibility(View.GONE);
            }
        });
    }

    public void addspVendedores(){
        listVend.clear();

        Firebase fb = new Firebase(MainActivity.FIREBASE_URL);
        // This listener is removed at destroy. It fires once at first and again on every change
        // anywhere under the root.
        escuta = fb.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Emptied on each callback so a change rebuilds the list instead of appending
                // duplicates.
                listVend.clear();
                // Only numeric keys 11 through 99 are scanned, and only those with a "max" child
                // count. For example, if vendedores/12 holds max, a and b, the emails of a and b
                // are added and max is skipped.
                for (int i=11; i<100; i++){
                    if (dataSnapshot.child("vendedores").child(i+"").child("max").exists()){
                        for (DataSnapshot ds : dataSnapshot.child("vendedores").child(i+"").getChildren()) {
                            if (!ds.getKey().equals("max")){
                                listVend.add(ds.child("email").getValue().toString());
                            }
                        }
                    }
                }
                // A new adapter over listVend replaces the spinner's previous one on every change.
                spVendedor = findViewById(R.id.sp_vendedores);
                spVendedor.setOnItemSelectedListener(GeradorChaves.this);
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(GeradorChaves.this, android.R.layout.simple_spinner_item, listVend);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spVendedor.setAdapter(dataAdapter);
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
                Comando.msg(GeradorChaves.this, firebaseError.getMessage());
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Unregisters through a fresh reference to the same root URL, passing the stored listener
        // object.
        new Firebase(MainActivity.FIREBASE_URL).removeEventListener(escuta);
        super.onDestroy();
    }

    /**
     * Selecting a seller has no effect on this screen.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
