/*
 * Lets the user view and edit a numbered set of phrases kept in local storage through Comando,
 * under keys "frs1" to "frs49". atualist loads them into lista and binds an HAdapter over that
 * same list. Tapping a row's edit button hides the list, copies the phrase into ed_edit and
 * records its id. Saving stores the editor text locally, also writes it under the signed-in
 * Firebase user's "frases" node when there is one, then updates lista at index id minus one and
 * redraws the rows. The list's visibility is the shared flag for edit mode (GONE while editing),
 * read by both the close button and finish.
 */
package com.pelsaro.randomcontacts;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.firebase.client.Firebase;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;
import java.util.List;

public class Frases extends AppCompatActivity {
    /**
     * Assigned in atualist, which onCreate calls before the buttons are wired, so the click
     * handlers and finish can read it.
     */
    public ListView lv;
    public List<Frase> lista = new ArrayList<>();
    public EditText ed_edit;
    /**
     * Id of the phrase in the editor, set by a row's edit button; "0" selects the "frs_saudacao"
     * key instead of "frs"+id. It starts at "1", so a save before any row is chosen writes to
     * phrase 1.
     */
    public String id = "1";
    public int posicao = 0;
    @Override
    protected void onCreate(Bundle s) {
        super.onCreate(s);
        setContentView(R.layout.activity_frases);
        getSupportActionBar().hide();
        ed_edit = findViewById(R.id.ed_frase);
        atualist();
        Button bt_fechar = findViewById(R.id.bt_fechar);
        bt_fechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While editing, saves the editor text before finish(), which then only shows the
                // list again and stays on this screen.
                if (lv.getVisibility() == View.GONE) {
                    Comando.set_str(Frases.this, "frs"+id, ed_edit.getText().toString());
                }
                finish();
            }
        });
        Button bt_salvar = findViewById(R.id.bt_salvar);
        bt_salvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves edit mode before storing, so a later close ends the activity instead of
                // only returning to the list.
                lv.setVisibility(View.VISIBLE);
                if (id.equals("0")) {
                    Comando.set_str(Frases.this, "frs_saudacao", ed_edit.getText().toString());
                } else {
                    Comando.set_str(Frases.this, "frs" + id, ed_edit.getText().toString());
                }
                // Rows are zero-based while ids start at 1, so id "5" scrolls to row 4.
                lv.setSelection(Integer.parseInt(id)-1);

                FirebaseAuth mAuth = FirebaseAuth.getInstance();
                FirebaseUser firebaseUser = mAuth.getCurrentUser();
                if (firebaseUser != null) {
                    // The legacy Firebase client needs the Android context set before a reference
                    // is built.
                    Firebase.setAndroidContext(Frases.this);
                    Firebase myFirebaseRef = new Firebase(MainActivity.FIREBASE_URL + "users");
                    if (id.equals("0")){
                        myFirebaseRef.child(firebaseUser.getUid()).child("frases").child("frs_saudacao").setValue(ed_edit.getText().toString());
                    } else {
                        myFirebaseRef.child(firebaseUser.getUid()).child("frases").child("frs" + id).setValue(ed_edit.getText().toString());
                    }
                } else {
                    Comando.msg_ok(Frases.this, "Sua frase foi salva localmente. Faça login ou crie um usuário gratuitamente para salvar online.");
                }
                // lista is the same object the adapter holds, so replacing the entry here (id "5"
                // goes to index 4) is what the redraw below shows.
                lista.set(Integer.parseInt(id)-1, new Frase(id, ed_edit.getText().toString()));

                lv.invalidateViews();
                // Reports the saved text's length so the user can compare it with the
                // 160-character SMS limit named in the message.
                Comando.msg(Frases.this, "Numero de caracteres: " + ed_edit.getText().length()  +". \nMantenha menor de 160 caso a forma de envio seja via SMS");
            }
        });
    }
    public class Frase {
        String frase,id;
        public Frase(String id, String frase) {
            this.frase = frase;
            this.id = id;
        }
        public String getId() {
            return id;
        }
        public void setId(String id) {
            this.id = id;
        }
        public String getFrase() {
            return frase;
        }
        public void setFrase(String frase) {
            this.frase = frase;
        }
    }
    /**
     * Rebuilds the list from storage with 49 entries, i from 1 to 49, each id being the decimal
     * string of i, then attaches a fresh adapter. It must run after setContentView because it
     * looks up the ListView.
     */
    public void atualist() {
        lista.clear();
        for (int i = 1; i < 50; i++) {
            lista.add(new Frase( (i) + "", Comando.get_str(Frases.this, "frs"+i)));
        }
        lv = findViewById(R.id.list_frases);
        HAdapter adapter = new HAdapter(Frases.this, lista);
        lv.setAdapter(adapter);
    }

    public class HViewHolder {
        Button bt_edit;
        EditText ed_frase;
        TextView tx_num;
    }
    public class HAdapter extends BaseAdapter {
        LayoutInflater inflater;
        public List<Frase> list = new ArrayList<Frase>();
        Context c;

        /**
         * Keeps the caller's list reference rather than copying it, so changes made to lista reach
         * getCount and getView.
         */
        public HAdapter(Context c, List<Frase> list) {
            this.inflater = LayoutInflater.from(c);
            this.list = list;
            this.c = c;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Frase getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final HViewHolder viewHolder;

            // A recycled row already carries its holder as a tag; a new row is inflated and tagged
            // here.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_frase, null);
                viewHolder = new HViewHolder();

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (HViewHolder) convertView.getTag();

            }
            final Frase post = getItem(position);
            // Child views are looked up again on every call, so the holder does not cache them
            // across recycling.
            viewHolder.ed_frase  = convertView.findViewById(R.id.ed_frase);
            viewHolder.bt_edit  = convertView.findViewById(R.id.bt_edit);
            viewHolder.tx_num = convertView.findViewById(R.id.tx_num);
            viewHolder.ed_frase.setText(post.getFrase());
            posicao = position;
            // The listener captures this row's Frase, so a recycled view is rebound to the entry
            // it now shows and never edits the one it showed before.
            viewHolder.bt_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lv.setVisibility(View.GONE);
                    ed_edit.setText(post.getFrase());
                    id = post.getId();
                }
            });
            viewHolder.tx_num.setText(post.getId());
            return convertView;
        }
    }
    // While editing (list hidden), closing only brings the list back
    @Override
    public void finish() {
        boolean fim = true;
        if (lv.getVisibility() == View.GONE) {
            lv.setVisibility(View.VISIBLE);
            fim = false;
        }
        if(fim){
            super.finish();
        }
    }
}
