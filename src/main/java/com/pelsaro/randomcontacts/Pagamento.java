/*
 * Collects the buyer's billing data for a purchase, paid by credit card or by boleto, and reacts
 * to the status changes of a shared CreditCard record. onCreate reads the intent extras and does
 * one of two things: it starts a payment check for an existing id, or it primes the record with
 * the amount and plan. It then wires the two payment buttons and prefills the form from the user's
 * Firebase record. The card path fills the record from a dialog and calls criaToken. The boleto
 * path only fills the buyer fields and sets the status that the update switch hands to
 * NetworkUtils.CriaPagamento. update, as the Observer, dispatches on that status string: it starts
 * the next network step, or it shows the outcome, stores the boleto record through salva_boleto,
 * grants credit once per id and sets the static flag that the card timeout checks.
 */
package com.pelsaro.randomcontacts;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import cn.carbs.android.library.MDDialog;

import com.pelsaro.randomcontacts.WebServ.NetworkUtils;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Observable;
import java.util.Observer;

public class Pagamento extends AppCompatActivity implements Observer {
    /**
     * Single payment record shared by every step: the form handlers and the card dialog fill it,
     * the network tasks receive it, and update reads the status of the observable it is handed,
     * cast to CreditCard.
     */
    private CreditCard creditCard = new CreditCard(this);
    public ProgressDialog load;
    /**
     * Static, so every instance of this activity shares it. Each final status in update sets it to
     * true, and the 35-second check started after Finalizar reports a timeout only while it is
     * still false.
     */
    public static boolean update_executado;
    /**
     * Progress indicator shown when Finalizar is pressed. It is hidden by the validation failure
     * path, by the timeout and by each final outcome in update.
     */
    public Progress_bar ad = new Progress_bar(this);
    public String nome="";
    /**
     * True for a batch purchase. A confirmed payment then sets the user's tipo to vendedor and
     * adds the plan to lote_saldo in Firebase instead of to the local balance.
     */
    public boolean compra_em_lote=false;

    //Campos do formulário de endereço
    private TextInputEditText txNome,txCpf,txCnpj,txCep,txRua,txNrua,txCompl,txBairro,txDDD,txPhone,tx_email;
    private RadioButton rdcpf,rdcnpj;
    //parte cartão
    final String[] stnumber={""},stname={""},stexpira={""},stcvv={""},strua={""},stnrua={""},stcidade={""},stbairro={""},stuf={""},stcep={""};
    private String indexloja;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagamento);

        getSupportActionBar().hide();
        // The legacy Firebase client needs an Android context before any Firebase reference is
        // built below.
        Firebase.setAndroidContext(this);
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Without a network the method returns before any view is bound or any button is wired.
        // The screen stays inert and only the toast shows.
        if (!Comando.isRede(this)){
            Toast.makeText(this,"Sem Internet",Toast.LENGTH_LONG).show();
            Log.e("eutag","sem internet");
            return;
        }

        // Without extras there is nothing to pay for, so the final else closes the activity.
        Bundle params = getIntent().getExtras();
        if (params != null) {
            String modo_verificar = (String) params.get("modo_verificar");
            String id = (String) params.get("id");
            // A missing compra_em_lote extra yields null, and unboxing null to boolean throws. The
            // empty catch leaves the field at false.
            try{
                compra_em_lote = (Boolean) params.get("compra_em_lote");
            }catch(Exception e){
            }
            // In check mode, a non-empty id names a subscription that already exists, so only its
            // status is queried through CheckaPagamento. Otherwise the record is reset for a new
            // purchase: it gets the passed amount and plan, status iniciado, and a blank answer,
            // postback url and method.
            if (modo_verificar.equals("sim")){
                if (!id.equals("")){
                    creditCard.setId_assinatura(id);
                    creditCard.setLojix_plano_novo((String) params.get("lojix_plano_novo"));
                    new NetworkUtils.CheckaPagamento(Pagamento.this,creditCard).execute();
                }
            }else{
                // The amount extra is cast to Integer, so it must have been put as an int or
                // Integer; any other boxed type makes this cast throw.
                creditCard.setAmount((Integer) params.get("amount"));
                creditCard.setLojix_plano_novo((String) params.get("lojix_plano_novo"));
                creditCard.setResposta("");
                creditCard.setStatus("iniciado");
                creditCard.setPostback_url("");
                creditCard.setPayment_method("");
            }
            final Button btcartao       = findViewById(R.id.btCartao);
            final Button btboleto       = findViewById(R.id.btBoleto);
            // Each button records its payment method before calling its handler. comprarCartao and
            // comprarBoleto set the same value again, so the method is right even when a handler
            // is called directly.
            btcartao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    creditCard.setPayment_method("credit_card");
                    comprarCartao();
                }
            });
            btboleto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    creditCard.setPayment_method("boleto");
                    comprarBoleto();
                }
            });

            //Endereço nota fiscal
            rdcpf                       =findViewById(R.id.rdcpf);
            rdcnpj                      =findViewById(R.id.rdcnpj);
            txNome                      =findViewById(R.id.txeNome);
            txCpf                       =findViewById(R.id.txCpf);
            txCnpj                      =findViewById(R.id.txCnpj);
            final TextInputLayout tilCpf=findViewById(R.id.til_cpf);
            final TextInputLayout tilCnpj=findViewById(R.id.til_cnpj);
            txCep                       =findViewById(R.id.txCep);
            txRua                       =findViewById(R.id.txRua);
            txNrua                      =findViewById(R.id.txNrua);
            txCompl                     =findViewById(R.id.txCompl);
            txBairro                    =findViewById(R.id.txBairro);
            txDDD                       =findViewById(R.id.txDDD);
            txPhone                     =findViewById(R.id.txPhone);
            tx_email                    =findViewById(R.id.tx_email);

            // One read of the whole database root prefills the form from users/<uid>. Each field
            // sits in its own try, so a missing child, a null value, a null user or a short phone
            // string skips only that field.
            Firebase referenciamod     =new Firebase(MainActivity.FIREBASE_URL);
            referenciamod.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    try{txNome.setText(dataSnapshot.child("users").child(user.getUid()).child("nome").getValue().toString());}catch(Exception e){}
                    try{txCpf.setText(dataSnapshot.child("users").child(user.getUid()).child("cpf").getValue().toString());}catch(Exception e){}
                    try{tx_email.setText(dataSnapshot.child("users").child(user.getUid()).child("email").getValue().toString());}catch(Exception e){}
                    // The celular value is split by position. For a stored value such as (11)
                    // 98765-4321, substring(1,3) gives 11 for the DDD and substring(5) gives
                    // 98765-4321 for the number.
                    try{txDDD.setText(dataSnapshot.child("users").child(user.getUid()).child("celular").getValue().toString().substring(1,3));}catch(Exception e){}
                    try{txPhone.setText(dataSnapshot.child("users").child(user.getUid()).child("celular").getValue().toString().substring(5));}catch(Exception e){}
                }

                @Override
                public void onCancelled(FirebaseError firebaseError) {

                }
            });

            //Endereço de nota fiscal - incio
            rdcpf.setChecked(true);
            tilCnpj.setVisibility(View.GONE);

            // The masks format the digits as they are typed. Values pass through Mask.unmask
            // before they are saved or put into the record.
            txCnpj.addTextChangedListener(Mask.insert(Mask.CNPJ_MASK, txCnpj));
            txCpf.addTextChangedListener(Mask.insert(Mask.CPF_MASK, txCpf));
            txCep.addTextChangedListener(Mask.insert(Mask.CEP_MASK, txCep));

            rdcpf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tilCnpj.setVisibility(View.GONE);
                    tilCpf.setVisibility(View.VISIBLE);
                }
            });
            rdcnpj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tilCnpj.setVisibility(View.VISIBLE);
                    tilCpf.setVisibility(View.GONE);
                }
            });
        } else finish();
    }

    /**
     * Saves the buyer fields to local preferences and, for a signed-in user, to Firebase. It then
     * checks that the chosen document field is filled before it opens the card dialog. The address
     * children are written as empty strings here and get real values only after Finalizar passes
     * validation, so a cancelled dialog leaves them blank in the user record.
     */
    public void comprarCartao(){
        Comando.set_str(Pagamento.this,"pg_nome", txNome.getText().toString());
        Comando.set_str(Pagamento.this,"pg_cpf", Mask.unmask(txCpf.getText().toString()));
        Comando.set_str(Pagamento.this,"pg_email", tx_email.getText().toString());
        Comando.set_str(Pagamento.this,"pg_ddd", txDDD.getText().toString());
        Comando.set_str(Pagamento.this,"pg_phone", txPhone.getText().toString());

        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user!=null ){
            Firebase.setAndroidContext(this);
            Firebase referencia=new Firebase(MainActivity.FIREBASE_URL + "users");
            referencia.child(user.getUid()).child("cpf").setValue(Mask.unmask(txCpf.getText().toString()));
            referencia.child(user.getUid()).child("nome").setValue(txNome.getText().toString());
            referencia.child(user.getUid()).child("endereco").child("rua").setValue("");
            referencia.child(user.getUid()).child("endereco").child("n").setValue("");
            referencia.child(user.getUid()).child("endereco").child("municipio").setValue("");
            referencia.child(user.getUid()).child("endereco").child("uf").setValue("");
            referencia.child(user.getUid()).child("endereco").child("bairro").setValue("");
            referencia.child(user.getUid()).child("endereco").child("cep").setValue("");
        }
        // erro stays true while the checked document field has text and turns false when that
        // field is empty. The dialog therefore opens only when the CPF or CNPJ in use is filled;
        // no other form field is checked at this point.
        boolean erro=true;
        if ( (rdcpf.isChecked()) && (txCpf.getText().toString().equals(""))) erro=false;
        if ((rdcnpj.isChecked()) && (txCnpj.getText().toString().equals(""))) erro=false;

        if (!erro){
            Comando.msg_ok(Pagamento.this,"Verifique os campos obrigatórios (*)");
        }else{
            creditCard.setName(txNome.getText().toString());
            creditCard.setPhone_ddd(txDDD.getText().toString());
            creditCard.setPhone_number(txPhone.getText().toString());
            creditCard.setEmail(tx_email.getText().toString());
            creditCard.setPayment_method("credit_card");
            // Only the document of the checked type becomes document_number, in its unmasked form.
            if (rdcpf.isChecked()) creditCard.setDocument_number(Mask.unmask(txCpf.getText().toString()));
            if (rdcnpj.isChecked()) creditCard.setDocument_number(Mask.unmask((txCnpj.getText().toString())));

            // The dialog is built anew on every call. It carries nothing from an earlier instance
            // except what the st arrays and the saved preferences hold.
            MDDialog dialog = new MDDialog.Builder(Pagamento.this)
                .setTitle("Pagamento")
                .setContentView(R.layout.payment)
                .setContentViewOperator(new MDDialog.ContentViewOperator() {
                    @Override
                    public void operate(View contentView) {
                        Log.e("eutag","operate..................");
                        EditText etnumber       =contentView.findViewById(R.id.card_number);
                        EditText etname         =contentView.findViewById(R.id.name);
                        EditText etexpira       =contentView.findViewById(R.id.expiration);
                        EditText etcvv          =contentView.findViewById(R.id.cvv);
                        EditText txrua          =contentView.findViewById(R.id.txRua);
                        EditText txnrua         =contentView.findViewById(R.id.txNrua);
                        EditText txcidade       =contentView.findViewById(R.id.txCidade);
                        EditText txuf           =contentView.findViewById(R.id.txUF);
                        EditText txbairro       =contentView.findViewById(R.id.txBairro);
                        EditText txCep          =contentView.findViewById(R.id.txCep);
                        // Fields are first filled from the values saved by the last successful
                        // Finalizar. Number, expiry and cvv are then replaced by the st arrays,
                        // and the name by the st value or by the record's card holder name. On a
                        // first opening the arrays hold empty strings, so those three fields end
                        // up blank.
                        etnumber.setText(Comando.get_str(Pagamento.this,"pg_edNumber"));
                        etname.setText(Comando.get_str(Pagamento.this,"pg_edName"));
                        etexpira.setText(Comando.get_str(Pagamento.this,"pg_edExpira"));
                        etcvv.setText(Comando.get_str(Pagamento.this,"pg_edCvv"));
                        txrua.setText(Comando.get_str(Pagamento.this,"pg_txrua"));
                        txnrua.setText(Comando.get_str(Pagamento.this,"pg_txnrua"));
                        txcidade.setText(Comando.get_str(Pagamento.this,"pg_txcidade"));
                        txuf.setText(Comando.get_str(Pagamento.this,"pg_txuf"));
                        txbairro.setText(Comando.get_str(Pagamento.this,"pg_txbairro"));
                        txCep.setText(Comando.get_str(Pagamento.this,"pg_txCep"));

                        if (stname[0].equals("")) etname.setText(creditCard.getCard_holder_name());else etname.setText(stname[0]);
                        etnumber.setText(stnumber[0]);
                        etexpira.setText(stexpira[0]);
                        etcvv.setText(stcvv[0]);
                    }
                })
                .setNegativeButton("Cancelar", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setPositiveButton("Finalizar", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ad.showProgressDialog();
                        // getRootView reaches the whole dialog window from the pressed button, so
                        // getViewContent can find the card and address fields by id.
                        View contentView=v.getRootView();
                        Log.d("eutag","finalizar clicado");
                        stnumber[0]    =getViewContent(contentView, R.id.card_number);
                        stname[0]      =getViewContent(contentView, R.id.name);
                        stexpira[0]    =getViewContent(contentView, R.id.expiration);
                        stcvv[0]       =getViewContent(contentView, R.id.cvv);
                        strua[0]       =getViewContent(contentView, R.id.txRua);
                        stnrua[0]      =getViewContent(contentView, R.id.txNrua);
                        stbairro[0]    =getViewContent(contentView, R.id.txBairro);
                        stcidade[0]    =getViewContent(contentView, R.id.txCidade);
                        stuf[0]        =getViewContent(contentView, R.id.txUF);
                        stcep[0]       =getViewContent(contentView, R.id.txCep);

                        // Every failed check appends its own line, so all problems are listed at
                        // once. An empty msgerro means the data go on to be sent.
                        String msgerro="";
                        // The card number must have 13 to 16 characters, and the expiry exactly 4
                        // characters: two for the month, then two for the year. The address fields
                        // only have to be non-empty.
                        if ( stnumber[0].length()<13 | stnumber[0].length()>16) msgerro+="Número do cartão inválido";
                        if (stname[0].equals("")) msgerro+="\nNome do titular ausente";
                        if (stexpira[0].length()!=4) msgerro+="\nData de expiração inválida. Informe o mês (2 digitos) e o ano (2 digitos)";
                        if (strua[0].length()==0) msgerro+="\nCampo rua em branco.";
                        if (stnrua[0].length()==0) msgerro+="\nNúmero da casa em branco.";
                        if (stbairro[0].length()==0) msgerro+="\nCampo bairro em branco.";
                        if (stuf[0].length()==0) msgerro+="\nCampo UF em branco.";
                        if (stcidade[0].length()==0) msgerro+="\nCampo cidade em branco.";
                        if (stcep[0].length()==0) msgerro+="\nCampo CEP em branco.";

                        // Values are saved to preferences only after they pass validation, so the
                        // next dialog reopens with them filled in.
                        if (msgerro.equals("")){
                            Comando.set_str(Pagamento.this,"pg_edNumber", stnumber[0]);
                            Comando.set_str(Pagamento.this,"pg_edName", stname[0]);
                            Comando.set_str(Pagamento.this,"pg_edExpira", stexpira[0]);
                            Comando.set_str(Pagamento.this,"pg_edCvv", stcvv[0]);
                            Comando.set_str(Pagamento.this,"pg_txrua", strua[0]);
                            Comando.set_str(Pagamento.this,"pg_txnrua", stnrua[0]);
                            Comando.set_str(Pagamento.this,"pg_txcidade", stcidade[0]);
                            Comando.set_str(Pagamento.this,"pg_txuf", stuf[0]);
                            Comando.set_str(Pagamento.this,"pg_txbairro", stbairro[0]);
                            Comando.set_str(Pagamento.this,"pg_txCep", stcep[0]);

                            // The address now replaces the empty strings that comprarCartao wrote
                            // under users/<uid>/endereco.
                            final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                            if (user!=null ){
                                Firebase.setAndroidContext(Pagamento.this);
                                Firebase referencia=new Firebase(MainActivity.FIREBASE_URL + "users");
                                referencia.child(user.getUid()).child("endereco").child("rua").setValue(strua[0]);
                                referencia.child(user.getUid()).child("endereco").child("n").setValue(stnrua[0]);
                                referencia.child(user.getUid()).child("endereco").child("municipio").setValue(stcidade[0]);
                                referencia.child(user.getUid()).child("endereco").child("uf").setValue(stuf[0]);
                                referencia.child(user.getUid()).child("endereco").child("bairro").setValue(stbairro[0]);
                                referencia.child(user.getUid()).child("endereco").child("cep").setValue(stcep[0]);
                            }

                            creditCard.setCard_number(stnumber[0]);
                            creditCard.setCard_holder_name(stname[0]);
                            creditCard.setCard_expiration_date(stexpira[0]);
                            creditCard.setCard_cvv(stcvv[0]);
                            creditCard.setAddress_street(strua[0]);
                            creditCard.setAddress_street_number(stnrua[0]);
                            creditCard.setAddress_neighborhood(stbairro[0]);
                            creditCard.setAddress_state(stuf[0]);
                            creditCard.setAddress_city(stcidade[0]);
                            creditCard.setAddress_zipcode(stcep[0]);
                            // criaToken sets status enviando and starts the card hash task. The
                            // next step happens in update, whose card_hash_ok case starts the
                            // payment.
                            criaToken();
                            // Timeout guard: 35000 ms after sending, if no final status has
                            // reached update, the progress is hidden and the user is told that no
                            // answer came. It does not stop the network tasks, so a later status
                            // is still handled by update.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!update_executado){
                                        ad.hideProgressDialog();
                                        Comando.msg_ok(Pagamento.this,"Não foi possível receber nenhuma resposta do servidor de pagamento dentro do tempo previsto.");
                                    }
                                }
                            }, 35000);
                        }else{
                            // On invalid data the progress is hidden. After Ok, comprarCartao runs
                            // again: it saves the form once more and reopens the card dialog with
                            // the values kept in the st arrays.
                            ad.hideProgressDialog();
                            AlertDialog.Builder builder = new AlertDialog.Builder(Pagamento.this);
                            builder.setTitle("Verifique");
                            builder.setMessage("Existe um ou mais erros impeditivos, verifique:\n"+msgerro);
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int m) {
                                    comprarCartao();
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    }
                })
            .create();

            dialog.show();
        }
    }
    /**
     * Same buyer-data save and document check as the card path, but with no dialog and no Firebase
     * write. It fills the buyer fields, clears the answer and sets status dados_boleto_ok, the
     * status that update handles by starting CriaPagamento.
     */
    public void comprarBoleto(){
        Comando.set_str(Pagamento.this,"pg_nome", txNome.getText().toString());
        Comando.set_str(Pagamento.this,"pg_cpf", Mask.unmask(txCpf.getText().toString()));
        Comando.set_str(Pagamento.this,"pg_email", tx_email.getText().toString());
        Comando.set_str(Pagamento.this,"pg_ddd", txDDD.getText().toString());
        Comando.set_str(Pagamento.this,"pg_phone", txPhone.getText().toString());

        boolean erro=true;
        if ( (rdcpf.isChecked()) && (txCpf.getText().toString().equals(""))) erro=false;
        if ((rdcnpj.isChecked()) && (txCnpj.getText().toString().equals(""))) erro=false;

        if (!erro){
            Comando.msg_ok(Pagamento.this,"Verifique os campos obrigatórios (*)");
        }else{
            creditCard.setName(txNome.getText().toString());
            creditCard.setPhone_ddd(txDDD.getText().toString());
            creditCard.setPhone_number(txPhone.getText().toString());
            creditCard.setEmail(tx_email.getText().toString());
            creditCard.setPayment_method("boleto");
            creditCard.setResposta("");
            if (rdcpf.isChecked()) creditCard.setDocument_number(Mask.unmask(txCpf.getText().toString()));
            if (rdcnpj.isChecked()) creditCard.setDocument_number(Mask.unmask((txCnpj.getText().toString())));
            creditCard.setStatus("dados_boleto_ok");
        }
    }
    /**
     * Reads an EditText's text by id under the given view. The id must exist there, because
     * findViewById returns null for a missing view and getText would then throw.
     */
    private String getViewContent(View view, int editTextId) {
        EditText editText = view.findViewById(editTextId);
        return editText.getText().toString();
    }

    /**
     * Marks the record as enviando before starting Get_card_hash.CriaHash, so an update arriving
     * in between lands in the no-op enviando case.
     */
    private void criaToken() {
        creditCard.setStatus("enviando");
        new Get_card_hash.CriaHash(this,creditCard).execute();
        Log.d("eutag","webview loadurl e getpaymenttoken");
    }

    /**
     * Posts the message to the UI thread, so it can be called from a background task.
     */
    private void showMessage(final String message) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Comando.msg_ok(Pagamento.this,message);
            }
        });
    }

    /**
     * Shows the success dialog on the UI thread using the given context. Ok deletes pagas/<uid> in
     * Firebase and closes the activity.
     */
    private void showFim(final String id_assinatura, final String plano, final String uid, final Context c) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                AlertDialog.Builder builder = new AlertDialog.Builder(c);
                builder.setTitle("Sucesso");
                builder.setMessage("Parabéns! Sua conta foi criada com sucesso!\nPlano atual: "+plano
                        +"\nSeu id de assinatura: "+id_assinatura);
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int m) {
                        //Exclui o registro do usuário em pagas e fecha a atividade de pagamento
                        Firebase referencia=new Firebase(MainActivity.FIREBASE_URL + "pagas");
                        referencia.child(uid).removeValue();
                        finish();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    /**
     * Like showFim, but for a boleto, and it adds the email address the boleto goes to. Ok also
     * removes pagas/<uid> and finishes.
     */
    public void showFimBoleto(final String id_assinatura, final String plano, final String uid, final Context c, final String email) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(c);
                builder.setTitle("Sucesso");
                builder.setMessage("Boleto gerado com sucesso. Verifique a sua caixa de email para a sua impressão!"
                        + "\nE-mail: "+email+"\nPlano atual: "+plano+"\nSeu id de assinatura: "+id_assinatura);
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int m) {
                        //Exclui o registro do usuário em pagas e fecha a atividade de pagamento
                        Firebase referencia=new Firebase(MainActivity.FIREBASE_URL + "pagas");
                        referencia.child(uid).removeValue();
                        finish();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    /**
     * Writes or refreshes the record users/<uid>/boletos/<id> after one read of the users node, so
     * the existence checks see what is stored. data_geracao is written only the first time; id,
     * boleto, status and valor are always overwritten. Nothing happens without a signed-in user.
     */
    public void salva_boleto(final String id, final String boleto, final String status, final String data_beneficio, final String valor, final String produto) {
        // Taken once from the device clock at call time. The same string serves as both the
        // generation date and the benefit date.
        final String date=new SimpleDateFormat("dd/MM/yyyy-HH:mm").format(Calendar.getInstance().getTime());

        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user!=null ){
            Firebase.setAndroidContext(this);
            final Firebase salva=new Firebase(MainActivity.FIREBASE_URL + "users");
            salva.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (!dataSnapshot.child(user.getUid()).child("boletos").child(id).child("data_geracao").exists())
                        salva.child(user.getUid()).child("boletos").child(id).child("data_geracao").setValue(date);
                    // With data_beneficio set to sim, the date is stored only when none is
                    // recorded or the stored one is empty. For example, a boleto first saved by
                    // aguardando_pagamento has an empty date, which a later sucesso fills; a
                    // second success for the same id keeps that first date.
                    if ((!dataSnapshot.child(user.getUid()).child("boletos").child(id).child("data_beneficio").exists() || dataSnapshot.child(user.getUid()).child("boletos").child(id).child("data_beneficio").getValue().toString().equals("")) & data_beneficio.equals("sim"))
                        salva.child(user.getUid()).child("boletos").child(id).child("data_beneficio").setValue(date);
                    // produto is kept when the caller passes null or empty. sucesso_ck passes an
                    // empty string, so the plan stored earlier stays.
                    if (produto!=null&&!produto.equals(""))
                        salva.child(user.getUid()).child("boletos").child(id).child("produto").setValue(produto);

                    salva.child(user.getUid()).child("boletos").child(id).child("id").setValue(id);
                    salva.child(user.getUid()).child("boletos").child(id).child("boleto").setValue(boleto);
                    salva.child(user.getUid()).child("boletos").child(id).child("status").setValue(status);
                    // "sim" is left to the date written above, so a recorded date is not overwritten.
                    if (!data_beneficio.equals("sim"))
                        salva.child(user.getUid()).child("boletos").child(id).child("data_beneficio").setValue(data_beneficio);
                    salva.child(user.getUid()).child("boletos").child(id).child("valor").setValue(valor);
                }

                @Override
                public void onCancelled(FirebaseError firebaseError) {

                }
            });
        }
    }

    /**
     * Runs for each change reported by the observed record and dispatches on its status string; a
     * null or unknown status does nothing. Cases that end the flow set update_executado, hide the
     * progress and show a dialog whose buttons close the activity.
     */
    @Override
    public void update(Observable observable, Object o) {
        CreditCard c = (CreditCard) observable;
        Log.d("eutag", "update cc");
        Firebase.setAndroidContext(this);
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (c.getStatus() != null) switch (c.getStatus()) {
            case "iniciado":
                break;
            // After the card hash step, the payment itself is created by
            // NetworkUtils.CriaPagamento with the same record.
            case "card_hash_ok":
                new NetworkUtils.CriaPagamento(Pagamento.this, c).execute();
                break;
            // A boleto was created. Its data are saved to preferences under pg_ keys, and the user
            // can open the boleto url, send it by email or close. The record is stored with an
            // empty data_beneficio.
            case "aguardando_pagamento":
                Pagamento.update_executado = true;
                // Any exception from dismissing load is swallowed, so this step cannot stop the
                // rest of the case.
                try {
                    load.dismiss();
                } catch (Exception e) {
                }

                Comando.set_str(Pagamento.this, "pg_id", c.getId_assinatura());
                Comando.set_str(Pagamento.this, "pg_nome", c.getName());
                Comando.set_str(Pagamento.this, "pg_cpf", c.getDocument_number());
                Comando.set_str(Pagamento.this, "pg_email", c.getEmail());
                Comando.set_str(Pagamento.this, "pg_status", c.getStatus());
                Comando.set_str(Pagamento.this, "pg_amount", "" + c.getAmount());
                Comando.set_str(Pagamento.this, "pg_boleto_url", c.getBoleto_url());
                Comando.set_str(Pagamento.this, "pg_tipo", "" + c.getLojix_plano_novo());

                ad.hideProgressDialog();

                AlertDialog.Builder builder = new AlertDialog.Builder(Pagamento.this);
                builder.setTitle("Sucesso");
                builder.setMessage("Parabéns! Boleto gerado com sucesso. Caso queira visualizar posteriormente seus boletos clique em menu e Boletos Gerados. Selecione uma opção:");
                builder.setPositiveButton("Ver boleto", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int m) {
                        // The boleto url opens in whatever app handles ACTION_VIEW, and the
                        // activity closes afterwards.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(c.getBoleto_url()));
                        startActivity(browserIntent);
                        finish();
                    }
                });
                builder.setNegativeButton("Enviar para email", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // message/rfc822 makes the chooser offer email apps. With none installed a
                        // toast is shown instead, and the activity closes either way.
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setType("message/rfc822");
                        i.putExtra(Intent.EXTRA_EMAIL, new String[]{c.getEmail()});
                        i.putExtra(Intent.EXTRA_SUBJECT, "Boleto RamdomContacts APP");
                        i.putExtra(Intent.EXTRA_TEXT, "Link do boleto de pagamento para crédito ou licença no app RamdomContacts solicitado pelo usuário\n" + c.getBoleto_url() + "\nCaso não tenha solicitado-o desconsiderar esta mensagem.\n Atenciosamente,\n RamdomContacts e equipe");
                        try {
                            startActivity(Intent.createChooser(i, "Send mail..."));
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(Pagamento.this, "Não possui cliente de e-mail instalado.", Toast.LENGTH_SHORT).show();
                        }
                        finish();
                    }
                });
                builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                salva_boleto(c.getId_assinatura(), c.getBoleto_url(), c.getStatus(), "", "" + c.getAmount(), c.getLojix_plano_novo());
                break;
            // The boleto is still unpaid. Unlike aguardando_pagamento, this case saves the record
            // before showing the dialog and leaves the pg_ preferences untouched.
            case "aguardando_pagamento_ck":
                Pagamento.update_executado = true;
                salva_boleto(c.getId_assinatura(), c.getBoleto_url(), c.getStatus(), "", "" + c.getAmount(), c.getLojix_plano_novo());

                ad.hideProgressDialog();
                AlertDialog.Builder builder2 = new AlertDialog.Builder(Pagamento.this);
                builder2.setTitle("Sucesso");
                builder2.setMessage("Ainda não foi reconhecido pagamento do seu boleto gerado Ref: " + c.getId_assinatura());
                builder2.setPositiveButton("Ver boleto", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int m) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(c.getBoleto_url()));
                        startActivity(browserIntent);
                        finish();
                    }
                });
                builder2.setNegativeButton("Enviar para email", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setType("message/rfc822");
                        i.putExtra(Intent.EXTRA_EMAIL, new String[]{c.getEmail()});
                        i.putExtra(Intent.EXTRA_SUBJECT, "Boleto RamdomContacts APP");
                        i.putExtra(Intent.EXTRA_TEXT, "Link do boleto de pagamento para crédito ou licença no app RamdomContacts solicitado pelo usuário\n" + c.getBoleto_url() + "\nCaso não tenha solicitado-o desconsiderar esta mensagem.\n Atenciosamente,\n RamdomContacts e equipe");
                        try {
                            startActivity(Intent.createChooser(i, "Send mail..."));
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(Pagamento.this, "Não possui cliente de e-mail instalado.", Toast.LENGTH_SHORT).show();
                        }
                        finish();
                    }
                });
                builder2.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
                AlertDialog alert2 = builder2.create();
                alert2.show();
                break;
            // Payment confirmed: the user type is updated, the plan's credit is granted once, the
            // record is saved with a benefit date, and the welcome dialog is shown.
            case "sucesso":
                Pagamento.update_executado = true;
                // In batch mode tipo becomes vendedor unconditionally. Otherwise tipo is read once
                // and only comum is raised to cliente, so any other stored type is kept.
                final Firebase tipouser = new Firebase(MainActivity.FIREBASE_URL + "users");
                if (compra_em_lote) {
                    tipouser.child(user.getUid()).child("tipo").setValue("vendedor");
                } else {
                    Firebase referencia = new Firebase(MainActivity.FIREBASE_URL);
                    referencia.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (dataSnapshot.child("users").child(user.getUid()).child("tipo").getValue().toString().equals("comum")) {
                                tipouser.child(user.getUid()).child("tipo").setValue("cliente");
                            }
                        }

                        @Override
                        public void onCancelled(FirebaseError firebaseError) {

                        }
                    });

                }

                final Firebase le = new Firebase(MainActivity.FIREBASE_URL);
                // The credito_concedido-<id> preference keeps the same payment from being credited
                // twice. It is set to ok only after the credit is added; in batch mode that
                // happens inside the read callback.
                if (Comando.get_str(Pagamento.this, "credito_concedido-" + c.getId_assinatura()).equals("")) {
                    if (compra_em_lote) {

                        le.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    // A missing or null lote_saldo counts as 0. For example, a
                                    // stored 10 plus a plan of 50 gives 60, written back as the
                                    // string 60. The plan must be numeric here, or parseInt
                                    // throws.
                                    String sal = "0";
                                    try {
                                        sal = dataSnapshot.child("users").child(user.getUid()).child("lote_saldo").getValue().toString();
                                    } catch (Exception e) {
                                    }
                                    int lj = Integer.parseInt(sal) + Integer.parseInt(c.getLojix_plano_novo());
                                    le.child("users").child(user.getUid()).child("lote_saldo").setValue("" + lj);
                                    Comando.set_str(Pagamento.this, "credito_concedido-" + c.getId_assinatura(), "ok");
                                }

                                @Override
                                public void onCancelled(FirebaseError firebaseError) {

                                }
                            });

                    } else {
                        // Local balance path: ler_f returns the stored balance as text. When it is
                        // already ilimitado, nothing changes and the guard is not set. An
                        // ilimitado plan replaces the balance; otherwise the two are added, so 5
                        // plus 20 stores 25.
                        String sal = MainActivity.ler_f(Pagamento.this);
                        if (!sal.equals("ilimitado")) {
                            if (!c.getLojix_plano_novo().equals("ilimitado")) {
                                int lj = Integer.parseInt(sal) + Integer.parseInt(c.getLojix_plano_novo());
                                MainActivity.gravar_f(Pagamento.this, lj + "");
                                Comando.set_str(Pagamento.this, "credito_concedido-" + c.getId_assinatura(), "ok");
                            } else {
                                MainActivity.gravar_f(Pagamento.this, "ilimitado");
                                Comando.set_str(Pagamento.this, "credito_concedido-" + c.getId_assinatura(), "ok");
                            }

                        }
                    }
                }
                // Passing sim asks salva_boleto to record the benefit date if none exists yet.
                salva_boleto(c.getId_assinatura(), c.getBoleto_url(), c.getStatus(), "sim", "" + c.getAmount(), c.getLojix_plano_novo());
                try {
                    load.dismiss();
                } catch (Exception e) {
                }
                ad.hideProgressDialog();
                AlertDialog.Builder builder3 = new AlertDialog.Builder(Pagamento.this);
                builder3.setTitle("Sucesso");
                builder3.setMessage("Bem vindo! Pagamento realizado com sucesso. Seus créditos entraram em vigor. Observe que na fatura do seu cartão de crédito o nome exibido será MERCANTE. Agradecemos a preferência.");
                builder3.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int m) {
                        finish();
                    }
                });
                AlertDialog alert3 = builder3.create();
                alert3.show();
                break;
            // Repeats the sucesso steps, but saves the record with an empty produto, so the stored
            // plan is kept. Unlike sucesso, it does not dismiss load.
            case "sucesso_ck":
                Pagamento.update_executado = true;
                final Firebase tipouser3 = new Firebase(MainActivity.FIREBASE_URL + "users");
                if (compra_em_lote) {
                    tipouser3.child(user.getUid()).child("tipo").setValue("vendedor");
                } else {
                    Firebase referencia = new Firebase(MainActivity.FIREBASE_URL);
                    referencia.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (dataSnapshot.child("users").child(user.getUid()).child("tipo").getValue().toString().equals("comum")) {
                                tipouser3.child(user.getUid()).child("tipo").setValue("cliente");
                            }
                        }

                        @Override
                        public void onCancelled(FirebaseError firebaseError) {

                        }
                    });

                }
                final Firebase le3 = new Firebase(MainActivity.FIREBASE_URL);
                if (Comando.get_str(Pagamento.this, "credito_concedido-" + c.getId_assinatura()).equals("")) {
                    if (compra_em_lote) {
                        le3.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                String sal = "0";
                                try {
                                    sal = dataSnapshot.child("users").child(user.getUid()).child("lote_saldo").getValue().toString();
                                } catch (Exception e) {
                                }

                                int lj = Integer.parseInt(sal) + Integer.parseInt(c.getLojix_plano_novo());
                                le3.child("users").child(user.getUid()).child("lote_saldo").setValue("" + lj);
                                Comando.set_str(Pagamento.this, "credito_concedido-" + c.getId_assinatura(), "ok");
                            }

                            @Override
                            public void onCancelled(FirebaseError firebaseError) {

                            }
                        });
                    } else {
                        String sal = MainActivity.ler_f(Pagamento.this);
                        if (!sal.equals("ilimitado")) {
                            if (!c.getLojix_plano_novo().equals("ilimitado")) {
                                int lj = Integer.parseInt(sal) + Integer.parseInt(c.getLojix_plano_novo());
                                MainActivity.gravar_f(Pagamento.this, lj + "");
                                Comando.set_str(Pagamento.this, "credito_concedido-" + c.getId_assinatura(), "ok");
                            } else {
                                MainActivity.gravar_f(Pagamento.this, "ilimitado");
                                Comando.set_str(Pagamento.this, "credito_concedido-" + c.getId_assinatura(), "ok");
                            }
                        }
                    }
                }

                salva_boleto(c.getId_assinatura(), c.getBoleto_url(), c.getStatus(), "sim", "" + c.getAmount(), "");
                ad.hideProgressDialog();
                AlertDialog.Builder builder4 = new AlertDialog.Builder(Pagamento.this);
                builder4.setTitle("Sucesso");
                builder4.setMessage("Parabéns! Seu pagamento foi reconhecido e seus créditos foram concedidos. Ref: " + c.getId_assinatura());
                builder4.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int m) {
                        finish();
                    }
                });
                AlertDialog alert4 = builder4.create();
                alert4.show();
                break;
            // Refused payment: the dialog shows the answer stored in the record, and Ok closes the
            // activity.
            case "nao_autorizado":
                Pagamento.update_executado = true;
                try {
                    load.dismiss();
                } catch (Exception e) {
                }
                ad.hideProgressDialog();

                AlertDialog.Builder builder5 = new AlertDialog.Builder(Pagamento.this);
                builder5.setTitle("Falha");
                builder5.setMessage("Não foi possível realizar seu pagamento no momento. Verifique o CPF ou tente com outro cartão.\nErro: " + c.getResposta());
                builder5.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int m) {
                        finish();
                    }
                });
                AlertDialog alert5 = builder5.create();
                alert5.show();
                break;
            case "nao_modificado":
                //não muda nada
                Pagamento.update_executado = true;
                break;
            case "dados_boleto_ok":
                //os dados do boleto já estão prontos, enviar para o servidor
                new NetworkUtils.CriaPagamento(Pagamento.this, c).execute();
                break;
            case "enviando":
                //ainda enviando, não faz nada;
                break;
        }
    }

}
