/*
 * Lists the signed-in user's boletos, read once from the Firebase users node. onCreate registers a
 * single-value listener that copies each child under the user's uid/boletos path into a Boleto in
 * lista. It then calls atualist, which binds lista to the ListView through HAdapter. Each row
 * shows the record's fields, with valor converted from cents, and has two buttons: one opens the
 * boleto string as a URI, the other launches Pagamento in verification mode. A progress dialog
 * covers the read. With no signed-in user, only a toast appears.
 */
package com.pelsaro.randomcontacts;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;
import java.util.List;

public class Boletos extends AppCompatActivity {
  /**
   * Assigned in atualist, not in onCreate, so it stays null until the first successful read.
   */
  public ListView lv;
  //Lista de boletos do usuario
  public List<Boleto> lista = new ArrayList<>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_boletos);

    // The listener only appends to lista, so the list must start empty before the read.
    lista.clear();

    Log.e("eutag", "lista boletos 0");

    // The Firebase client needs the Android context set before the reference below is constructed.
    Firebase.setAndroidContext(this);

    final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

    if (user != null) {
      final Progress_bar pb = new Progress_bar(this);
      pb.showProgressDialog();

      // The listener reads the whole users node and then selects this user's uid child from the
      // snapshot.
      final Firebase usersRef = new Firebase(MainActivity.FIREBASE_URL + "users");
      usersRef.addListenerForSingleValueEvent(new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot snapshot) {

          Log.e("eutag", "lista boletos");

          // An empty or absent boletos child yields no iterations, so atualist then binds an empty
          // list. Values are passed in the constructor's parameter order: boleto, status,
          // data_geracao, data_beneficio, valor, id, produto.
          for (DataSnapshot postSnapshot: snapshot.child(user.getUid()).child("boletos").getChildren()) {
            lista.add(new Boleto(
              postSnapshot.child("boleto").getValue().toString(),
              postSnapshot.child("status").getValue().toString(),
              postSnapshot.child("data_geracao").getValue().toString(),
              postSnapshot.child("data_beneficio").getValue().toString(),
              postSnapshot.child("valor").getValue().toString(),
              postSnapshot.child("id").getValue().toString(),
              postSnapshot.child("produto").getValue().toString()));

            Log.e("eutag", "lista boletos filho");
          }

          // The adapter is built only after the loop, so it sees every entry from this read.
          atualist();

          pb.hideProgressDialog();
        }

        // On cancellation lista stays empty and atualist is never called, so the ListView has no
        // adapter.
        @Override public void onCancelled(FirebaseError error) {
          pb.hideProgressDialog();
          Toast.makeText(Boletos.this, "Erro ao ler os boletos: " + error.getMessage(), Toast.LENGTH_LONG).show();
        }
      });
    }else
      Toast.makeText(this, "Faça login ou cadastre-se para ter acesso a esta área.", Toast.LENGTH_LONG).show();
  }

  /**
   * Inner class holding each database value as a string, including numeric ones such as valor and
   * produto, which are parsed only when a row is drawn or clicked.
   */
  public class Boleto {
    String boleto;
    String status;
    String data_geracao;
    String data_beneficio;
    String valor;
    String id;
    String produto;

    public Boleto(String boleto, String status, String data_geracao, String data_beneficio, String valor, String id, String produto) {
      this.boleto = boleto;
      this.status = status;
      this.data_geracao = data_geracao;
      this.data_beneficio = data_beneficio;
      this.valor = valor;
      this.id = id;
      this.produto = produto;
    }

    public String getProduto() {
      return produto;
    }

    public void setProduto(String produto) {
      this.produto = produto;
    }

    public String getId() {
      return id;
    }

    public void setId(String id) {
      this.id = id;
    }

    public String getBoleto() {
      return boleto;
    }

    public void setBoleto(String boleto) {
      this.boleto = boleto;
    }

    public String getStatus() {
      return status;
    }

    public void setStatus(String status) {
      this.status = status;
    }

    public String getData_geracao() {
      return data_geracao;
    }

    public void setData_geracao(String data_geracao) {
      this.data_geracao = data_geracao;
    }

    public String getData_beneficio() {
      return data_beneficio;
    }

    public void setData_beneficio(String data_beneficio) {
      this.data_beneficio = data_beneficio;
    }

    public String getValor() {
      return valor;
    }

    public void setValor(String valor) {
      this.valor = valor;
    }
  }

  /**
   * Each call creates a fresh adapter over the same lista reference rather than over a copy.
   */
  public void atualist(){
    // Identificamos a ListView na activity
    lv = findViewById( R.id.list_boletos );
    //Criamos um novo adapter passando a atividade e a lista
    HAdapter adapter = new HAdapter(Boletos.this, lista);
    //Setamos o adapter no ListView
    lv.setAdapter( adapter );
  }

  public class HAdapter extends BaseAdapter {
    LayoutInflater inflater;
    public List<Boleto> list = new ArrayList<Boleto>();
    Context c;

    public HAdapter(Context c, List<Boleto> list){
      inflater = LayoutInflater.from(c);
      // The caller's list replaces the one from the field initializer, so the adapter reads lista
      // itself.
      this.list = list;
      this.c = c;
    }

    @Override
    public int getCount() {
      return list.size();
    }

    @Override
    public Boleto getItem(int position) {
      return list.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      HViewHolder holder;

      // A row is inflated only when there is no recycled view; a recycled view already carries its
      // HViewHolder in the tag.
      if(convertView == null) {
        convertView = inflater.inflate( R.layout.item_boleto, null );
        holder = new HViewHolder();
        convertView.setTag(holder);
      } else
        holder = (HViewHolder) convertView.getTag();

      final Boleto post = getItem(position);

      //Identificamos e setamos comandos para o item da lista
      holder.txDados = convertView.findViewById( R.id.txDados );
      holder.bt_abrir = convertView.findViewById( R.id.bt_abrir );
      holder.bt_checar = convertView.findViewById( R.id.bt_checar );

      String valor = post.getValor();

      // O valor vem em centavos
      if(!valor.equals("ilimitado")){
        // Example: valor "12345" becomes 12345 / 100 = 123.45, shown as "R$ 123.45". The literal
        // "ilimitado" is shown without the prefix.
        valor = "R$ "+String.format("%.2f", Double.parseDouble(valor)/100);
      }
      //Setamos o texto identificado no layout criado
      holder.txDados.setText("==== Dados do boleto ====\nID: "+post.getId()+"\nProduto: "+post.getProduto()+" cont.\nGerado em: "+post.getData_geracao()+"\nStatus: "+post.getStatus()+"\nValor:"+valor+"\n");

      holder.bt_checar.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Stays false for an "ilimitado" product, so that value is what Pagamento receives in
          // that case.
          boolean compra_em_lote = false;

          if(!post.getProduto().equals("ilimitado")){
            int numero;
            int meio;

            // Any other produto is parsed as an integer and compared strictly with 44000. For
            // example, 50000 sets the flag to true, while 44000 leaves it false.
            numero = Integer.parseInt(post.getProduto());

            meio = 44000;

            if(numero > meio)
              compra_em_lote = true;
            else
              compra_em_lote = false;

          }

          // Pagamento gets modo_verificar "sim", the record id, the boolean flag and the raw
          // produto string under lojix_plano_novo.
          Intent i = new Intent(c, Pagamento.class);
          i.putExtra("modo_verificar", "sim");
          i.putExtra("id", post.getId());
          i.putExtra("compra_em_lote", compra_em_lote);
          i.putExtra("lojix_plano_novo", post.getProduto());
          startActivity(i);
        }
      });

      holder.bt_abrir.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The stored boleto string is used directly as the URI for ACTION_VIEW.
          Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(post.getBoleto()));
          startActivity(browserIntent);
        }
      });

      // Returns either the recycled view or the newly inflated one, now filled for this position.
      return convertView;
    }
  }

  /**
   * Kept in each row's tag so a recycled row gets its holder back instead of a new one.
   */
  public class HViewHolder {
    TextView txDados;
    Button bt_abrir, bt_checar;
  }
}
