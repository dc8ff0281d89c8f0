/*
 * Registers the signed-in user as a seller for a chosen area code (DDD), or updates an existing
 * seller's data, using the Firebase realtime database. onCreate reads the "users" node once to
 * fill the form and to set telefone and vendedor. cadastrar then checks the form and reads the
 * database root once. If the DDD under "vendedores" has a "max" entry and a free place, it writes
 * the profile and, for new sellers, the seat; comprarLote then opens Pagamento for the checked
 * plan. comprarBoleto polls the static gerado_boleto_lote for a payment result, and salva_boleto
 * records boletos under users/uid/boletos.
 */
package com.pelsaro.randomcontacts;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelsaro.randomcontacts.WebServ.NetworkUtils;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CadastroVendedor extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Bound in onCreate, filled from the stored profile, and read by cadastrar and comprarBoleto.
     */
    private TextInputEditText txNome, txCpf, txCep, txRua, txNrua,txCompl, txBairro, txCidade,txUF, txDDD;
    /**
     * Replaced by the stored "celular" value in onCreate and again in cadastrar. comprarBoleto
     * strips its punctuation and takes the first two digits as the DDD.
     */
    public String telefone = "11999999999";
    /**
     * Set only by the asynchronous read in onCreate, so cadastrar sees false until that read has
     * returned. When true, cadastrar skips the DDD checks and the seat writes.
     */
    boolean vendedor = false;
    /**
     * The area codes shown in spDDDvagas, filled by addspDDD.
     */
    public List<String> listVagas = new ArrayList<>();
    /**
     * Its selected text is used as the child key under "vendedores" in cadastrar and
     * comprarBoleto.
     */
    public Spinner spDDDvagas;
    private TextInputEditText txCnpj;
    /**
     * Stop flag for the comprarBoleto poll. It is set back to false before each poll starts.
     */
    boolean fim = false;
    /**
     * Result status read by the comprarBoleto poll, where "sucesso", "aguardando_pagamento" and
     * "nao_autorizado" end the poll. Being static, it is shared by every instance. The poll clears
     * it to "" only when it gives up.
     */
    public static String gerado_boleto_lote = "";
    /**
     * Counts poll ticks. Once it reaches 20, the next tick resets it and gerado_boleto_lote
     * instead of posting again.
     */
    public int cont_retorno = 0;
    public static boolean update_executado;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Wires the form, loads the stored profile when a user is signed in, and sets up the terms
        // and register buttons.
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_cadastro_vendedor);
        // Must come after setContentView, because addspDDD looks up the spinner by id.
        addspDDD();
        txNome = findViewById(R.id.txeNome);
        txCpf = findViewById(R.id.txCpf);
        txCep = findViewById(R.id.txCep);
        txRua = findViewById(R.id.txRua);
        txNrua = findViewById(R.id.txNrua);
        txCompl = findViewById(R.id.txCompl);
        txBairro = findViewById(R.id.txBairro);
        txDDD = findViewById(R.id.txDDD);
        txCidade = findViewById(R.id.txCidade);
        txUF = findViewById(R.id.txUF);


        // The legacy Firebase client needs the Android context set before any Firebase reference
        // is created.
        Firebase.setAndroidContext(this);

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // With no signed-in user, the activity shows a message and closes. The return keeps the
        // listeners and buttons below from being set up.
        if (user == null) {
            Toast.makeText(this, "Faça login para ativar este serviço", Toast.LENGTH_LONG).show();
            finish();
            return;
        } else {

            // Reads the whole "users" node once. The callback arrives later, so the form starts
            // blank and is filled in when the data comes back.
            Firebase ref = new Firebase(MainActivity.FIREBASE_URL + "users");
            ref.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    // Telefone and the seller type are read first. The text fields follow, each in
                    // its own try block.
                    telefone = snapshot.child(user.getUid()).child("celular").getValue().toString();
                    if (snapshot.child(user.getUid()).child("tipo").getValue().toString().equals("vendedor"))
                    {
                        vendedor = true;
                    }
                    // A missing child makes getValue() return null and toString() throw. The catch
                    // leaves only that field blank, and the remaining fields are still filled.
                    try {
                        txNome.setText(snapshot.child(user.getUid()).child("nome").getValue().toString());
                    }
                    catch (Exception e)
                    {
                        //não importa
                    }

                    try {
                        txCpf.setText(snapshot.child(user.getUid()).child("cpf").getValue().toString());
                    }
                    catch (Exception e)
                    {
                        //não importa
                    }


                    try {
                        txRua.setText(snapshot.child(user.getUid()).child("endereco").child("rua").getValue().toString());
                    }
                    catch (Exception e)
                    {
                        //não importa
                    }

                    try {
                        txNrua.setText(snapshot.child(user.getUid()).child("endereco").child("n").getValue().toString());
                    }
                    catch (Exception e)
                    {
                        //não importa
                    }

                    try {
                        txCidade.setText(snapshot.child(user.getUid()).child("endereco").child("municipio").getValue().toString());
                    }
                    catch (Exception e)
                    {
                        //não importa
                    }

                    try {
                        txUF.setText(snapshot.child(user.getUid()).child("endereco").child("uf").getValue().toString());
                    }
                    catch (Exception e)
                    {
                        //não importa
                    }

                    try {
                        txBairro.setText(snapshot.child(user.getUid()).child("endereco").child("bairro").getValue().toString());
                    }
                    catch (Exception e)
                    {
                        //não importa
                    }

                    try {
                        txCep.setText(snapshot.child(user.getUid()).child("endereco").child("cep").getValue().toString());
                    }
                    catch (Exception e)
                    {
                        //não importa
                    }

                    try {
                        txCompl.setText(snapshot.child(user.getUid()).child("endereco").child("complemento").getValue().toString());
                    }
                    catch (Exception e)
                    {
                        //não importa
                    }

                }

                // When the read is cancelled, the form stays blank and vendedor stays false.
                @Override
                public void onCancelled(FirebaseError firebaseError) {

                }
            });

        }

        Button btRegras = findViewById(R.id.bt_regras);
        Button btCadastrar = findViewById(R.id.bt_cadastrar_vend);

        btRegras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the terms page in whatever app handles ACTION_VIEW for that link.
                Uri webpage = Uri.parse("https://www.shop-portal.example/termos-de-uso");
                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                startActivity(intent);
            }
        });

        btCadastrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cadastrar(view);
            }
        });

        // Formats the CPF as it is typed. cadastrar expects the masked text to be 14 characters
        // long and removes the mask with Mask.unmask before saving.
        txCpf.addTextChangedListener(Mask.insert(Mask.CPF_MASK, txCpf));
    }
    /**
     * Validates the form, then checks the DDD and its free places against the database before
     * writing the seller's data. Every exit path hides the progress dialog shown here.
     */
    public void cadastrar(View v)
    {
        // Day/month/year-hour:minute stamp used for vendedor_desde and data_posse.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy-HH:mm");
        String data_hora = sdf.format(Calendar.getInstance().getTime());

        Progress_bar pb = new Progress_bar(this);

        Firebase.setAndroidContext(CadastroVendedor.this);

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        CheckBox ckRegras = findViewById(R.id.ck_regras);
        pb.showProgressDialog();
        // Collects every error message, and the save goes ahead only if this stays empty. For
        // example, a filled form with the rules box unchecked yields "Verifique os campos:
        // \n\nVocê deve aceitar as regras.".
        String erros = "";


        // The CPF must be exactly 14 characters as typed with the mask. Only this first message
        // has no leading newline.
        if (txCpf.length() != 14){
            erros = "Número do CPF inválido";
        }if (txNome.length() == 0) {
            erros = erros + "\nNome ausente";
        }if (txRua.length() == 0) {
            erros = erros + "\nCampo rua em branco.";
        }if (txNrua.length() == 0) {
            erros = erros + "\nNúmero da casa em branco.";
        }if (txBairro.length() == 0) {
            erros = erros + "\nCampo bairro em branco.";
        }if (txUF.length() == 0) {
            erros = erros + "\nCampo UF em branco.";
        }if (txCidade.length() == 0) {
            erros = erros + "\nCampo cidade em branco.";
        }if (txCep.length() == 0) {
            erros = erros + "\nCampo CEP em branco.";
        }
        if (!ckRegras.isChecked())
        {
            erros = erros + "\nVocê deve aceitar as regras.";
        }



        if (erros.equals(""))
        {
            // Reads the database root once, because both "vendedores" (places) and "users"
            // (celular) are needed.
            final Firebase salva = new Firebase(MainActivity.FIREBASE_URL);
            salva.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    // A current seller goes straight on. Anyone else needs a "max" child under the
                    // chosen DDD, or the save stops here.
                    if (vendedor) {
                        //não faz nada
                    } else if (!snapshot.child("vendedores").child(spDDDvagas.getSelectedItem().toString()).child("max").exists()) {
                        Comando.msg_ok(CadastroVendedor.this, "Este DDD não está em uso ou é inexistente.");
                        pb.hideProgressDialog();
                        return;
                    }


                    //VERIFICAR SE O DDD ENCONTRADO, AINDA TEM VAGAS GRATUITAS
                    Object vagas = snapshot.child("vendedores").child(spDDDvagas.getSelectedItem().toString()).child("max").getValue();

                    // A seller already holds a place. "max" is one of the children, not a seller.
                    if (vendedor || snapshot.child("vendedores").child(spDDDvagas.getSelectedItem().toString()).getChildrenCount() - 1 < Integer.parseInt(vagas.toString())) {
                        // Example of the place check: max 5 with four sellers gives five children,
                        // and 5 - 1 = 4 < 5, so a place is free. A fifth seller makes it 5 < 5,
                        // which is false, so the DDD is reported as full. For a current seller,
                        // vagas may be null, but the || stops before it is parsed.
                        telefone = snapshot.child("users").child(user.getUid()).child("celular").getValue().toString();
                        // Each setValue is a separate write with no completion listener, so the
                        // profile is not written as a single unit. The CPF is stored without its
                        // mask.
                        salva.child("users").child(user.getUid()).child("tipo").setValue("vendedor");
                        salva.child("users").child(user.getUid()).child("cpf").setValue(Mask.unmask(txCpf.getText().toString()));
                        salva.child("users").child(user.getUid()).child("nome").setValue(txNome.getText().toString());
                        salva.child("users").child(user.getUid()).child("endereco").child("rua").setValue(txRua.getText().toString());
                        salva.child("users").child(user.getUid()).child("endereco").child("n").setValue(txNrua.getText().toString());
                        salva.child("users").child(user.getUid()).child("endereco").child("municipio").setValue(txCidade.getText().toString());
                        salva.child("users").child(user.getUid()).child("endereco").child("uf").setValue(txUF.getText().toString());
                        salva.child("users").child(user.getUid()).child("endereco").child("bairro").setValue(txBairro.getText().toString());
                        salva.child("users").child(user.getUid()).child("endereco").child("cep").setValue(txCep.getText().toString());
                        salva.child("users").child(user.getUid()).child("endereco").child("complemento").setValue(txCompl.getText().toString());
                        // If a plan is checked, comprarLote starts Pagamento and calls finish.
                        // finish does not end this callback, so the seat writes below still run.
                        comprarLote();
                        if (!vendedor) {

                            // A new seller gets vendedor_desde and a seat under vendedores/DDD/uid
                            // holding the email and data_posse. The dialog closes only when the
                            // data_posse write completes.
                            salva.child("users").child(user.getUid()).child("vendedor_desde").setValue(data_hora);
                            // This is the same view as spDDDvagas, because it is looked up by the
                            // same id.
                            Spinner spDDD = findViewById(R.id.spDDDrev);
                            salva.child("vendedores").child(spDDD.getSelectedItem().toString()).child(user.getUid()).child("email").setValue(user.getEmail());
                            salva.child("vendedores").child(spDDD.getSelectedItem().toString()).child(user.getUid()).child("data_posse").setValue(data_hora, new Firebase.CompletionListener() {
                                @Override
                                public void onComplete(FirebaseError firebaseError, Firebase firebase) {
                                    pb.hideProgressDialog();
                                }
                            });

                        } else {
                            // A current seller gets only the profile update and no new seat.
                            pb.hideProgressDialog();
                            Toast.makeText(CadastroVendedor.this, "Dados atualizados.", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // No free place is left for this DDD, so nothing is written.
                        pb.hideProgressDialog();
                        Comando.msg_ok(CadastroVendedor.this, "As vagas para este DDD já estão esgotadas.");
                    }
                }

                @Override
                public void onCancelled(FirebaseError firebaseError) {
                    // A cancelled read only closes the dialog, with no message.
                    pb.hideProgressDialog();
                }
            });
        }
        else
        {
            // Invalid form: nothing is written, and every collected error is listed.
            pb.hideProgressDialog();

            Comando.msg_ok(CadastroVendedor.this, "Verifique os campos: \n"+erros);
        }

    }
    /**
     * Rebuilds the fixed list of two-digit area codes. clear() keeps repeated calls from adding
     * duplicates. The activity is the selection listener but ignores selections, so cadastrar
     * reads the current item directly.
     */
    public void addspDDD()
    {
        listVagas.clear();
        listVagas.add("11");
        listVagas.add("12");
        listVagas.add("13");
        listVagas.add("14");
        listVagas.add("15");
        listVagas.add("16");
        listVagas.add("17");
        listVagas.add("18");
        listVagas.add("19");
        listVagas.add("21");
        listVagas.add("22");
        listVagas.add("24");
        listVagas.add("27");
        listVagas.add("28");
        listVagas.add("31");
        listVagas.add("32");
        listVagas.add("33");
        listVagas.add("34");
        listVagas.add("35");
        listVagas.add("37");
        listVagas.add("38");
        listVagas.add("41");
        listVagas.add("42");
        listVagas.add("43");
        listVagas.add("44");
        listVagas.add("45");
        listVagas.add("46");
        listVagas.add("47");
        listVagas.add("48");
        listVagas.add("49");
        listVagas.add("51");
        listVagas.add("53");
        listVagas.add("54");
        listVagas.add("55");
        listVagas.add("61");
        listVagas.add("62");
        listVagas.add("63");
        listVagas.add("64");
        listVagas.add("65");
        listVagas.add("66");
        listVagas.add("67");
        listVagas.add("68");
        listVagas.add("69");
        listVagas.add("71");
        listVagas.add("73");
        listVagas.add("74");
        listVagas.add("75");
        listVagas.add("77");
        listVagas.add("79");
        listVagas.add("81");
        listVagas.add("82");
        listVagas.add("83");
        listVagas.add("84");
        listVagas.add("85");
        listVagas.add("86");
        listVagas.add("87");
        listVagas.add("88");
        listVagas.add("89");
        listVagas.add("91");
        listVagas.add("92");
        listVagas.add("93");
        listVagas.add("94");
        listVagas.add("95");
        listVagas.add("96");
        listVagas.add("97");
        listVagas.add("98");
        listVagas.add("99");

        spDDDvagas = findViewById(R.id.spDDDrev);
        spDDDvagas.setOnItemSelectedListener(this);
        //criando o adaptador
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, listVagas);
        //definindo layout do adaptador
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //atribuindo o adaptador ao objeto spinner
        spDDDvagas.setAdapter(dataAdapter);


    }
    /**
     * Starts Pagamento for whichever plan radio button is checked, then closes this activity. Each
     * button maps to a fixed amount and a lojix_plano_novo value; for example, rb0 sends 4950 with
     * "45000". If none is checked, nothing happens and the activity stays open.
     */
    public void comprarLote()
    {
        RadioButton rb0 = findViewById(R.id.rb0);
        RadioButton rb1 = findViewById(R.id.rb1);
        RadioButton rb2 = findViewById(R.id.rb2);
        RadioButton rb3 = findViewById(R.id.rb3);

        if (rb0.isChecked())
        {
            // All four plans send the same modo_verificar and compra_em_lote extras; only amount
            // and lojix_plano_novo differ.
            Intent i = new Intent(this, Pagamento.class);
            i.putExtra("amount", 4950);
            i.putExtra("modo_verificar", "nao");
            i.putExtra("compra_em_lote", true);
            i.putExtra("lojix_plano_novo", "45000");
            startActivity(i);
            finish();

        }
        if (rb1.isChecked())
        {
            Intent i = new Intent(this, Pagamento.class);
            i.putExtra("amount", 12000);
            i.putExtra("modo_verificar", "nao");
            i.putExtra("compra_em_lote", true);
            i.putExtra("lojix_plano_novo", "150000");
            startActivity(i);
            finish();

        }
        if (rb2.isChecked())
        {
            Intent i = new Intent(this, Pagamento.class);
            i.putExtra("amount", 21000);
            i.putExtra("modo_verificar", "nao");
            i.putExtra("compra_em_lote", true);
            i.putExtra("lojix_plano_novo", "300000");
            startActivity(i);
            finish();
        }
        if (rb3.isChecked())
        {
            Intent i = new Intent(this, Pagamento.class);
            i.putExtra("amount", 30000);
            i.putExtra("modo_verificar", "nao");
            i.putExtra("compra_em_lote", true);
            i.putExtra("lojix_plano_novo", "600000");
            startActivity(i);
            finish();

        }
    }
    /**
     * Builds a boleto payment request from the form and telefone, starts
     * NetworkUtils.CriaPagamento, and polls gerado_boleto_lote once a second for its outcome.
     */
    public void comprarBoleto()
    {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        CreditCard card = new CreditCard();
        // Removes formatting from the phone number. For example, "(11) 99999-9999" becomes
        // "11999999999", which splits into ddd "11" and numero "999999999".
        telefone = telefone.replace("(", "");
        telefone = telefone.replace(")", "");
        telefone = telefone.replace("-", "");
        telefone = telefone.replace(" ", "");

        String ddd = telefone.substring(0,2);
        String numero = telefone.substring(2);

        // The status is set twice; the value sent is "dados_boleto_ok" from the last setStatus
        // call.
        card.setStatus("iniciado");
        card.setAmount(25120);
        card.setLojix_plano_novo("ilimitado");
        card.setPostback_url("");
        card.setName(txNome.getText().toString());
        card.setPhone_ddd(ddd);
        card.setPhone_number(numero);
        card.setEmail(user.getEmail());
        card.setPayment_method("boleto");
        card.setResposta("");
        card.setDocument_number(Mask.unmask(txCpf.getText().toString()));
        card.setStatus("dados_boleto_ok");


        // The outcome is not returned here. The poll below waits for gerado_boleto_lote to change.
        NetworkUtils.CriaPagamento comprarCred = new NetworkUtils.CriaPagamento(this, card);
        comprarCred.execute();

        fim = false;
        // The Handler is created on the calling thread, so each tick runs there, one second apart.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try
                {
                    // Ticks 0 to 19 check the status, so the poll lasts about 20 seconds before
                    // the else branch clears the shared state.
                    if (cont_retorno < 20)
                    {
                        if (gerado_boleto_lote.equals("sucesso"))
                        {
                            fim = true;
                        }
                        // Marks the seat under vendedores/DDD/uid as having a boleto and tells the
                        // user.
                        if (gerado_boleto_lote.equals("aguardando_pagamento"))
                        {
                            Firebase salva = new Firebase(MainActivity.FIREBASE_URL);
                            salva.child("vendedores").child(spDDDvagas.getSelectedItem().toString()).child(user.getUid()).child("boleto_gerado").setValue("sim");
                            Comando.msg_ok(CadastroVendedor.this,"Seu cadastro foi realizado com sucesso. Você receberá um boleto para pagamento do seu lote no e-mail cadastrado.");
                            fim = true;
                        }
                        if (gerado_boleto_lote.equals("nao_autorizado"))
                        {
                            Comando.msg_ok(CadastroVendedor.this,"Seu cadastro foi realizado com sucesso. Você receberá um boleto para pagamento do seu lote no e-mail cadastrado..");
                            fim = true;
                        }
                        // The runnable posts itself again only while no final status has arrived.
                        if (!fim) {
                            handler.postDelayed(this, 1000);
                        }
                        cont_retorno++;
                    }
                    else {
                        // Gives up and resets the shared status and counter, so the next call
                        // starts fresh.
                        gerado_boleto_lote = "";
                        cont_retorno = 0;
                    }

                }
                catch (Exception e)
                {
                }
            }
        }, 1000);

    }
    /**
     * Creates or updates the boleto with this id under users/uid/boletos. The plain fields are
     * written at once, while a single read of "users" decides whether data_geracao and
     * data_beneficio receive the current time. Without a signed-in user, nothing is written.
     */
    public void salva_boleto(final String id,final String boleto, String status_boleto, final String data_beneficio, final String valor, final String produto)
    {

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy-HH:mm");
        final String data_hora = sdf.format(Calendar.getInstance().getTime());
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user!=null)
        {
            final Firebase salva;
            Firebase.setAndroidContext(this);
            salva = new Firebase(MainActivity.FIREBASE_URL + "users");
            salva.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {


                    // data_geracao is set only the first time, so later saves of the same id keep
                    // the original time.
                    if (!snapshot.child(user.getUid()).child("boletos").child(id).child("data_geracao").exists()) {
                        salva.child(user.getUid()).child("boletos").child(id).child("data_geracao").setValue(data_hora);
                    }

                    // With data_beneficio "sim", the current time is stored only when no date
                    // exists yet or the stored value is empty. For example, a second "sim" call
                    // after a date was set leaves it unchanged.
                    if ((!snapshot.child(user.getUid()).child("boletos").child(id).child("data_beneficio").exists() || snapshot.child(user.getUid()).child("boletos").child(id).child("data_beneficio").getValue().toString().equals("")) & data_beneficio.equals("sim"))
                    {
                        salva.child(user.getUid()).child("boletos").child(id).child("data_beneficio").setValue(data_hora);
                    }
                }

                @Override
                public void onCancelled(FirebaseError firebaseError) {

                }

            });

            // These writes run before the read above returns, so they do not wait for its result.
            salva.child(user.getUid()).child("boletos").child(id).child("id").setValue(id);
            salva.child(user.getUid()).child("boletos").child(id).child("boleto").setValue(boleto);
            salva.child(user.getUid()).child("boletos").child(id).child("status").setValue(status_boleto);
            // "sim" is left to the date written above, so a recorded date is not overwritten.
            if (!data_beneficio.equals("sim")) {
                salva.child(user.getUid()).child("boletos").child(id).child("data_beneficio").setValue(data_beneficio);
            }
            salva.child(user.getUid()).child("boletos").child(id).child("valor").setValue(valor);
            salva.child(user.getUid()).child("boletos").child(id).child("produto").setValue(produto);

        }

    }
    /**
     * Selections are ignored; cadastrar and comprarBoleto read the spinner's current item when
     * they need it.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // vazio
    }



}
