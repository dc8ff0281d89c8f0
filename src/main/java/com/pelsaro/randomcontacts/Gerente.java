/*
 * Shows the signed-in user the chaves records they created that still have status "nova". It also
 * lets them create new records paid from their lote_saldo, open Pagamento to buy more, and share a
 * record's chave as text or as an image. onCreate attaches a live listener to the whole database
 * root; on every change it rebuilds the shared list lista and rebinds it to the screen through
 * HAdapter. Generating does a one-off read of the same root and then writes the new record and the
 * reduced lote_saldo. The listener kept in escuta is detached in onDestroy.
 */
package com.pelsaro.randomcontacts;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements OnItemSelectedListener only so the spinner can register this activity; both callbacks
 * are empty, and the selection is read directly when a record is generated.
 */
public class Gerente extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    public Spinner sp_qdt_chaves;
    public ListView lv;
    /**
     * Options shown by sp_qdt_chaves; addspqdt_chaves clears this list before refilling it, so
     * calling it again does not duplicate entries.
     */
    public List<String> listCh = new ArrayList<>();

    /**
     * Rows currently shown; the database listener clears and refills it on every change, and every
     * HAdapter made by atualist holds this same list object.
     */
    public List<Chave> lista = new ArrayList<>();
    /**
     * Kept so onDestroy can detach the root listener; stays null when no user is signed in,
     * because registration is then skipped.
     */
    private ValueEventListener escuta;

    /**
     * Sets up the screen only when a user is signed in, otherwise shows a message and closes. With
     * a user, it wires the spinner, the live list with the saldo text, the buttons that open the
     * two panels, generation and the Pagamento purchase.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gerente);
        getSupportActionBar().hide();

        // The Firebase client needs the Android context before any reference is built, so this
        // precedes every new Firebase(...) in the class.
        Firebase.setAndroidContext(this);
        Firebase mRootRef = new Firebase(MainActivity.FIREBASE_URL);
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            Toast.makeText(this, "Faça login para usar este serviço", Toast.LENGTH_LONG).show();
            // Nothing in the else branch runs in this case, which leaves escuta null and the
            // buttons without listeners.
            finish();
        } else {
            LinearLayout ll_nv_chave = findViewById(R.id.ll_nv_chave);
            // Consumes clicks on the panel itself
            ll_nv_chave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    return;
                }
            });
            TextView txDados = findViewById(R.id.tx_dados_rede);
            Button bt_compra_lote = findViewById(R.id.bt_compra_lote);
            Button bt_nv_chave = findViewById(R.id.bt_nv_chave);
            // Must run before any generate click, because the bt_gerar_ch handler reads
            // sp_qdt_chaves.getSelectedItem().
            addspqdt_chaves();
            // Listens on the entire root, so a change anywhere in the database reruns this
            // callback and rebuilds both the saldo text and the whole list.
            escuta = mRootRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    TextView txSaldo = findViewById(R.id.txSaldo);
                    // A missing lote_saldo gives a null value whose toString throws; the catch
                    // then shows the label with no number.
                    try {
                        String saldo =  dataSnapshot.child("users").child(user.getUid()).child("lote_saldo").getValue().toString();
                        txSaldo.setText("Saldo: "+saldo);
                    } catch (Exception e) {
                        txSaldo.setText("Saldo:");
                    }
                    lista.clear();
                    String cpf = "";
                    String cpf_vendedor = "";
                    String creditos = "";
                    String criacao = "";
                    String data_ativacao = "";
                    String lote = "";
                    String status = "";
                    String uid_vendedor = "";
                    for (DataSnapshot ds1 : dataSnapshot.child("chaves").getChildren()) {
                        // Every field is reset for each record, so a child missing from one record
                        // shows as empty instead of keeping the previous record's value.
                        cpf = cpf_vendedor = creditos = criacao = data_ativacao = lote = status = uid_vendedor = "";
                        // Each child is read in its own try, so one missing child only blanks that
                        // field and the rest of the record is still read.
                        try{cpf = ds1.child("cpf").getValue().toString();}catch (Exception e){e.printStackTrace();}
                        try{cpf_vendedor = ds1.child("cpf_vendedor").getValue().toString();}catch (Exception e){e.printStackTrace();}
                        try{creditos = ds1.child("creditos").getValue().toString();}catch (Exception e){e.printStackTrace();}
                        try{criacao = ds1.child("criacao").getValue().toString();}catch (Exception e){e.printStackTrace();}
                        try{data_ativacao = ds1.child("data_ativacao").getValue().toString();}catch (Exception e){e.printStackTrace();}
                        try{lote = ds1.child("lote").getValue().toString();}catch (Exception e){e.printStackTrace();}
                        try{status = ds1.child("status").getValue().toString();}catch (Exception e){e.printStackTrace();}
                        try{uid_vendedor = ds1.child("uid_vendedor").getValue().toString();}catch (Exception e){e.printStackTrace();}
                        // Lists only records whose uid_vendedor is the signed-in user and whose
                        // status is exactly "nova"; ds1.getKey() becomes the chave shown on the
                        // row.
                        if (uid_vendedor.equals(user.getUid()) && status.equals("nova")) {
                            lista.add(new Chave(cpf, cpf_vendedor, creditos, criacao, data_ativacao, lote, status, uid_vendedor, ds1.getKey()));
                        }
                    }
                    // Builds a new adapter on every change rather than notifying the existing one.
                    atualist();

                }

                @Override
                public void onCancelled(FirebaseError firebaseError) {

                }
            });
            bt_compra_lote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    findViewById(R.id.ll_compra_lote).setVisibility(View.VISIBLE);
                }
            });
            bt_nv_chave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    findViewById(R.id.ll_nv_chave).setVisibility(View.VISIBLE);
                }
            });
            Button bt_gerar_ch = findViewById(R.id.bt_gerar_ch);
            bt_gerar_ch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the current user again at click time instead of reusing the one
                    // captured in onCreate.
                    final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                    Firebase mRootRef = new Firebase(MainActivity.FIREBASE_URL);
                    // One-off read of the whole root. The checks and writes below run
                    // asynchronously, after the panel has already been hidden.
                    mRootRef.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            String cpf_vendedor = "";
                            try {
                                cpf_vendedor = dataSnapshot.child("users").child(user.getUid()).child("cpf").getValue().toString();
                            } catch (Exception e) {
                            }
                            // The spinner label is kept as chosen for storage, while cred below
                            // turns the two named options into a number for the lote_saldo
                            // arithmetic.
                            String creditos = sp_qdt_chaves.getSelectedItem().toString();
                            String criacao = new SimpleDateFormat("dd/MM/yyyy-HH:mm").format(Calendar.getInstance().getTime());
                            String lote = "0";
                            try {
                                lote = dataSnapshot.child("users").child(user.getUid()).child("lote_saldo").getValue().toString();
                            } catch (Exception e) {
                            }
                            String cred;
                            cred = sp_qdt_chaves.getSelectedItem().toString();
                            // Both named options are charged as 40000; every other option is
                            // itself the number charged. Example: "REVENDEDOR" becomes "40000",
                            // while "2000" stays "2000".
                            if (cred.equals("ILIMITADO") | cred.equals("REVENDEDOR")){
                                cred = "40000";
                            }
                            // lote_saldo is checked before the user's cpf. Example: lote "1500"
                            // with "2000" selected gives 1500 < 2000, so only the toast appears
                            // and nothing is written. A missing lote_saldo leaves lote at "0",
                            // which always fails here because the smallest option is 500.
                            if (Integer.parseInt(lote)<Integer.parseInt(cred)){
                                Toast.makeText(Gerente.this, "Saldo insuficiente", Toast.LENGTH_LONG).show();
                                return;
                            }


                            // The user's record must hold a cpf. An empty value, including a
                            // missing one swallowed by the catch above, stops generation with a
                            // dialog.
                            if (cpf_vendedor.equals("")){
                                Comando.msg_ok(Gerente.this, "Cadastro de CPF inexistente. Entre com seu cpf clicando em Menu > Painel Vendedor > Meu Cadastro Vendedor e faça o cadastro corretamente.");
                                return;
                            }
                            if (!lote.equals("0")) {
                                // The id joins three serial() groups with "-", for example
                                // "A7K-0QZ-M3B", and is used directly as the new record's database
                                // key.
                                String serial = serial();
                                String rand = serial + "-";
                                serial = serial();
                                rand = rand + serial + "-";
                                serial = serial();
                                rand = rand + serial;
                                String id = rand;
                                String status = "nova";
                                String data_ativacao = "";
                                String uid_vendedor = user.getUid();
                                Firebase mRootRef = new Firebase(MainActivity.FIREBASE_URL);
                                // Each field is written by its own setValue call, so the record
                                // arrives field by field rather than in one update. New records
                                // start with an empty cpf and data_ativacao and status "nova", so
                                // they match the list filter once the writes reach the listener.
                                mRootRef.child("chaves").child(id).child("cpf").setValue("");
                                mRootRef.child("chaves").child(id).child("cpf_vendedor").setValue(cpf_vendedor);
                                // Stored lowercased, so the named options are saved as "ilimitado"
                                // or "revendedor".
                                mRootRef.child("chaves").child(id).child("creditos").setValue(creditos.toLowerCase());
                                mRootRef.child("chaves").child(id).child("criacao").setValue(criacao);
                                mRootRef.child("chaves").child(id).child("data_ativacao").setValue(data_ativacao);
                                // The record's lote is always written as "1", whatever the user's
                                // lote_saldo is.
                                mRootRef.child("chaves").child(id).child("lote").setValue("1");
                                mRootRef.child("chaves").child(id).child("status").setValue(status);
                                mRootRef.child("chaves").child(id).child("uid_vendedor").setValue(uid_vendedor);
                                // lote_saldo minus the charge, written back as a string. Example:
                                // lote "50000" with "ILIMITADO" gives 50000 - 40000 = "10000".
                                String lote_saldo = "" + (Integer.parseInt(lote) - Integer.parseInt(cred));
                                mRootRef.child("users").child(user.getUid()).child("lote_saldo").setValue(lote_saldo);
                            }

                        }

                        @Override
                        public void onCancelled(FirebaseError firebaseError) {
                        }
                    });
                    // Runs right after the read is requested, so the panel closes before the
                    // outcome is known.
                    findViewById(R.id.ll_nv_chave).setVisibility(View.GONE);
                }
            });
            final RadioButton rb0 = findViewById(R.id.rb0);
            final RadioButton rb1 = findViewById(R.id.rb1);
            final RadioButton rb2 = findViewById(R.id.rb2);
            final RadioButton rb3 = findViewById(R.id.rb3);
            Button bt_comp = findViewById(R.id.bt_comp);
            // Each checked radio button starts Pagamento with its own amount and lojix_plano_novo
            // extras, then asks to finish this screen. The ll_compra_lote panel is hidden in every
            // case, including when none is checked.
            bt_comp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rb0.isChecked()) {
                        Intent i = new Intent(Gerente.this, Pagamento.class);
                        i.putExtra("amount", 5000);
                        i.putExtra("modo_verificar", "nao");
                        i.putExtra("compra_em_lote", true);
                        i.putExtra("lojix_plano_novo", "50000");
                        startActivity(i);
                        finish();
                    }
                    if (rb1.isChecked()) {
                        Intent i = new Intent(Gerente.this, Pagamento.class);
                        i.putExtra("amount", 12000);
                        i.putExtra("modo_verificar", "nao");
                        i.putExtra("compra_em_lote", true);
                        i.putExtra("lojix_plano_novo", "160000");
                        startActivity(i);
                        finish();
                    }
                    if (rb2.isChecked()) {
                        Intent i = new Intent(Gerente.this, Pagamento.class);
                        i.putExtra("amount", 21000);
                        i.putExtra("modo_verificar", "nao");
                        i.putExtra("compra_em_lote", true);
                        i.putExtra("lojix_plano_novo", "340000");
                        startActivity(i);
                        finish();
                    }
                    if (rb3.isChecked()) {
                        Intent i = new Intent(Gerente.this, Pagamento.class);
                        i.putExtra("amount", 35000);
                        i.putExtra("modo_verificar", "nao");
                        i.putExtra("compra_em_lote", true);
                        i.putExtra("lojix_plano_novo", "600000");
                        startActivity(i);
                        finish();
                    }
                    findViewById(R.id.ll_compra_lote).setVisibility(View.GONE);
                }
            });
        }

    }

    /**
     * One record from the chaves node. Every field is the string read from the database, empty
     * when missing, and chave holds the record's database key.
     */
    public class Chave {
        String cpf;
        String cpf_vendedor;
        String creditos;
        String criacao;
        String data_ativacao;
        String lote;
        String status;
        String uid_vendedor;
        String chave;


        public Chave(String cpf, String cpf_vendedor, String creditos, String criacao, String data_ativacao, String lote, String status, String uid_vendedor, String chave) {
            this.cpf = cpf;
            this.cpf_vendedor = cpf_vendedor;
            this.creditos = creditos;
            this.criacao = criacao;
            this.data_ativacao = data_ativacao;
            this.lote = lote;
            this.status = status;
            this.uid_vendedor = uid_vendedor;
            this.chave = chave;
        }
        public String getChave() {
            return chave;
        }

        public void setChave(String chave) {
            this.chave = chave;
        }

        public String getCpf() {
            return cpf;
        }

        public void setCpf(String cpf) {
            this.cpf = cpf;
        }

        public String getCpf_vendedor() {
            return cpf_vendedor;
        }

        public void setCpf_vendedor(String cpf_vendedor) {
            this.cpf_vendedor = cpf_vendedor;
        }

        public String getCreditos() {
            return creditos;
        }

        public void setCreditos(String creditos) {
            this.creditos = creditos;
        }

        public String getCriacao() {
            return criacao;
        }

        public void setCriacao(String criacao) {
            this.criacao = criacao;
        }

        public String getData_ativacao() {
            return data_ativacao;
        }

        public void setData_ativacao(String data_ativacao) {
            this.data_ativacao = data_ativacao;
        }

        public String getLote() {
            return lote;
        }

        public void setLote(String lote) {
            this.lote = lote;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getUid_vendedor() {
            return uid_vendedor;
        }

        public void setUid_vendedor(String uid_vendedor) {
            this.uid_vendedor = uid_vendedor;
        }
    }

    /**
     * Caches the three views of one list row on the row view's tag.
     */
    public class HViewHolder {
        TextView txDados;
        ImageButton bt_compart;
        LinearLayout llserial;
    }

    /**
     * Binds lista to the rows of list_chaves; getItemId simply returns the position.
     */
    public class HAdapter extends BaseAdapter {

        LayoutInflater inflater;
        public List<Chave> list = new ArrayList<>();
        Context c;

        public HAdapter(Context c, List<Chave> list) {
            inflater = LayoutInflater.from(c);
            this.list = list;
            this.c = c;
        }

        @Override
        public int getCount() {
            return this.list.size();
        }

        @Override
        public Chave getItem(int i) {
            return this.list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses a recycled row and its holder when one is given, but still looks the child views
         * up again on every call. The share listener is replaced on each binding, so a recycled
         * row always shares the chave of the position it now shows.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            HViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.item_chave, null);
                holder = new HViewHolder();
                view.setTag(holder);
            } else {
                holder = (HViewHolder) view.getTag();
            }
            final Chave post = getItem(i);
            holder.txDados = view.findViewById(R.id.txDados);
            holder.bt_compart = view.findViewById(R.id.im_compart);
            holder.llserial = view.findViewById(R.id.ll_serial);
            final LinearLayout vll = holder.llserial;
            final ImageButton view_img = holder.bt_compart;
            // Empty fields, such as data_ativacao on a record not yet activated, appear as blanks
            // after their labels.
            String msg_chave = "Chave: "+post.getChave()+"\nCriação em: "+post.getCriacao()+"\nCrédito: "+post.getCreditos()+"\nStatus: "+post.getStatus()+"\nAtivada em: "+post.getData_ativacao()+"\nLote: "+post.getLote();
            holder.txDados.setText(msg_chave);
            holder.bt_compart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopupMenu(vll, view_img, post.getChave());
                }
            });
            return view;
        }
    }

    /**
     * While the ll_nv_chave panel is visible, a finish call only hides that panel; the activity
     * closes on a call made while it is hidden. The ll_compra_lote panel is not checked here.
     */
    @Override
    public void finish() {
        int sair = 1;
        LinearLayout ll_nv_chave = findViewById(R.id.ll_nv_chave);
        if (ll_nv_chave.getVisibility() == View.VISIBLE){
            ll_nv_chave.setVisibility(View.GONE);
            sair = 0;
        }
        if (sair == 1) {
            super.finish();
        }
    }

    /**
     * Removes the listener registered in onCreate through a fresh reference to the same root URL;
     * the null check skips this when no user was signed in.
     */
    @Override
    protected void onDestroy() {
        if (escuta != null) {
            new Firebase(MainActivity.FIREBASE_URL).removeEventListener(escuta);
        }
        super.onDestroy();
    }

    /**
     * Returns three characters, each drawn uniformly from the 36 digits and uppercase letters by
     * SecureRandom. Three calls joined give 36^9, about 1.0e14, possible ids.
     */
    public String serial() {
        String AB = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        SecureRandom rnd = new SecureRandom();
        String rand = "" + AB.charAt(rnd.nextInt(AB.length()));
        rand = rand + AB.charAt(rnd.nextInt(AB.length()));
        rand = rand + AB.charAt(rnd.nextInt(AB.length()));
        return rand;
    }

    /**
     * Fills the spinner with numeric amounts followed by the two named options; the chosen label
     * is read directly at generation time.
     */
    public void addspqdt_chaves(){
        listCh.clear();
        listCh.add("500");
        listCh.add("1000");
        listCh.add("2000");
        listCh.add("3000");
        listCh.add("5000");
        listCh.add("6000");
        listCh.add("10000");
        listCh.add("12000");
        listCh.add("15000");
        listCh.add("20000");
        listCh.add("30000");
        listCh.add("ILIMITADO");
        listCh.add("REVENDEDOR");

        sp_qdt_chaves = findViewById(R.id.sp_qdt_chaves);
        sp_qdt_chaves.setOnItemSelectedListener(this);
        final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listCh);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_qdt_chaves.setAdapter(dataAdapter);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Called on every data change with the same lista; setting a fresh adapter each time makes the
     * list redraw from the top.
     */
    public void atualist(){
        lv = findViewById(R.id.list_chaves);
        HAdapter adap = new HAdapter(this, lista);
        lv.setAdapter(adap);
    }

    /**
     * Opens a WhatsApp send link with the number and text placed in the query string. Any failure
     * to start it, such as no app to handle the link, is only logged.
     */
    public void enviar_msg_whats(String to, String msg) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("http://api.whatsapp.com/send?phone=" + to + "&text=" + msg));
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders a view into a new ARGB bitmap of its current size, drawing its background (or plain
     * white) first and the view on top. The view must already be laid out, since
     * Bitmap.createBitmap rejects a zero width or height.
     */
    public static Bitmap getBitmapFromView(View view) {
        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Shares a picture of the row's serial layout together with the chave as text. If the image
     * cannot be stored, it shows a message and shares nothing.
     */
    public void compartilhar_img(View v, String msg){
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        Bitmap icon = getBitmapFromView(v);
        Uri uri = getImageUri(this, icon);
        if (uri == null) {
            Toast.makeText(this, "Não foi possível gravar a imagem", Toast.LENGTH_LONG).show();
            return;
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
        try {
            startActivity(Intent.createChooser(shareIntent, "My Profile ..."));
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the system chooser for a plain-text share of the chave with a fixed subject.
     */
    public void compartilhar_texto(View v, String msg) {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Compartilhar");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, msg);
        startActivity(Intent.createChooser(sharingIntent, ""));
    }

    /**
     * Stores the bitmap through MediaStore.insertImage and returns its Uri, or null when the
     * insert fails, which compartilhar_img checks for.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return path == null ? null : Uri.parse(path);
    }

    /**
     * The popup is anchored to the row's serial layout. The image item snapshots that same layout,
     * while the text item shares only the chave string.
     */
    public void showPopupMenu(final View vll, final View view, final String chave) {
        PopupMenu popup = new PopupMenu(this, vll);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.share, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.it_img:
                        compartilhar_img(vll, chave);
                        return true;
                    case R.id.it_texto:
                        compartilhar_texto(view, chave);
                        return true;

                }
                // Any other menu item is left unhandled, so the popup reports it as not consumed.
                return false;
            }
        });
        popup.show();//showing popup menu
    }
}
