/*
 * Shows a terms screen that the user has to accept before it closes. The accept button ends the
 * activity only when the checkbox is ticked. It then passes the acceptance flag to
 * Comando.set_str, along with the optional field formatted by Mask.CELULAR_MASK if that field is
 * filled in.
 */
package com.pelsaro.randomcontacts;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.sdsmdg.tastytoast.TastyToast;

public class Apresentacao extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_apresentacao);

    getSupportActionBar().hide();

    Button bt = findViewById(R.id.bt_aceitar);
    final CheckBox ck_aceitar = findViewById(R.id.ck_aceitar);

    Button bt_ver_termos = findViewById(R.id.bt_ver_termos);
    bt_ver_termos.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://terms-page.example/"));
        startActivity(browserIntent);
      }
    });

    final EditText ed_anunciante = findViewById(R.id.ed_anunciante);
    ed_anunciante.addTextChangedListener(Mask.insert(Mask.CELULAR_MASK, ed_anunciante));

    bt.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // If the checkbox is not ticked, nothing is written and the activity stays open; a
        // TastyToast with string txt72 is the only feedback.
        if(ck_aceitar.isChecked()){
          Comando.set_str(Apresentacao.this, "aceito_termos", "sim");

          // An empty field skips the call, so no empty string is written under the anunciante key.
          if(!ed_anunciante.getText().toString().equals("")){
            Comando.set_str(Apresentacao.this, "anunciante", ed_anunciante.getText().toString());
          }

          // finish() runs only after both writes, so the activity that launched this screen
          // resumes with the values already passed on.
          finish();
        }else
          TastyToast.makeText(Apresentacao.this, getString(R.string.txt72), TastyToast.LENGTH_LONG, 3).show();
      }
    });
  }
}
