/*
 * Holds every field one gateway call needs, plus what the gateway answers. The calls in
 * NetworkUtils write id_assinatura, boleto_url, resposta and amount back onto it. Only setStatus
 * notifies, and every other setter just stores. The calls therefore fill in the answer fields
 * before they set the status, and observers read a complete card. notifyObservers() passes a null
 * argument, so observers call getStatus themselves.
 */
package com.pelsaro.randomcontacts;

import java.util.Observable;
import java.util.Observer;

/**
 * One payment (card or boleto) on its way through the gateway. Each new status is handed to the
 * observers, so the screen that started the payment follows it.
 */
public class CreditCard extends Observable {
    /**
     * Amount sent to the gateway as a whole number. CheckaPagamento overwrites it with the
     * gateway's amount, or 0 when the answer has none.
     */
    private int amount;
    /**
     * Takes the strings passed to Chamada.concluir: card_hash_ok, sucesso, aguardando_pagamento,
     * nao_autorizado, and the _ck and nao_modificado results of a check.
     */
    private String status = "";
    /**
     * Error text for a failed call: either the exception's text or the gateway's refuse_reason.
     */
    private String resposta = "";
    /**
     * The gateway's transaction id, stored by CriaPagamento. CheckaPagamento builds its path from
     * it, so it must be set before a check.
     */
    private String id_assinatura = "";
    /**
     * Copied from the gateway's answer. It is empty when the answer has no value or a null one.
     */
    private String boleto_url = "";
    /**
     * Sent as metadata.plano in the payment body.
     */
    private String lojix_plano_novo = "";
    private String postback_url = "";
    /**
     * CriaPagamento adds card_hash to the body only when this equals credit_card.
     */
    private String payment_method = "";
    private String name = "";
    private String email = "";
    private String document_number = "";
    private String phone_ddd = "";
    private String phone_number = "";
    /**
     * The four card fields are read only by CriaHash, which encrypts them. The payment body
     * carries card_hash instead of them.
     */
    private String card_number = "";
    private String card_holder_name = "";
    private String card_expiration_date = "";
    private String card_cvv = "";
    /**
     * Set by CriaHash to the key id, an underscore, then the Base64 ciphertext.
     */
    private String card_hash = "";
    /**
     * The address fields go into customer.address of the payment body.
     */
    private String address_street = "";
    private String address_street_number = "";
    private String address_neighborhood = "";
    private String address_city = "";
    private String address_state = "";
    private String address_zipcode = "";

    /**
     * Without an observer, status changes reach no one until addObserver is called.
     */
    public CreditCard() {
    }

    public CreditCard(Observer observer) {
        addObserver(observer);
    }

    /**
     * setChanged must come before notifyObservers, since Observable skips notifying while its
     * changed flag is clear. Observers run synchronously on the calling thread, which for Chamada
     * is the main thread.
     */
    public void setStatus(String status) {
        this.status = status;
        setChanged();
        notifyObservers();
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public String getResposta() {
        return resposta;
    }

    public void setResposta(String resposta) {
        this.resposta = resposta;
    }

    public String getId_assinatura() {
        return id_assinatura;
    }

    public void setId_assinatura(String id_assinatura) {
        this.id_assinatura = id_assinatura;
    }

    public String getBoleto_url() {
        return boleto_url;
    }

    public void setBoleto_url(String boleto_url) {
        this.boleto_url = boleto_url;
    }

    public String getLojix_plano_novo() {
        return lojix_plano_novo;
    }

    public void setLojix_plano_novo(String lojix_plano_novo) {
        this.lojix_plano_novo = lojix_plano_novo;
    }

    public String getPostback_url() {
        return postback_url;
    }

    public void setPostback_url(String postback_url) {
        this.postback_url = postback_url;
    }

    public String getPayment_method() {
        return payment_method;
    }

    public void setPayment_method(String payment_method) {
        this.payment_method = payment_method;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDocument_number() {
        return document_number;
    }

    public void setDocument_number(String document_number) {
        this.document_number = document_number;
    }

    public String getPhone_ddd() {
        return phone_ddd;
    }

    public void setPhone_ddd(String phone_ddd) {
        this.phone_ddd = phone_ddd;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getCard_number() {
        return card_number;
    }

    public void setCard_number(String card_number) {
        this.card_number = card_number;
    }

    public String getCard_holder_name() {
        return card_holder_name;
    }

    public void setCard_holder_name(String card_holder_name) {
        this.card_holder_name = card_holder_name;
    }

    public String getCard_expiration_date() {
        return card_expiration_date;
    }

    public void setCard_expiration_date(String card_expiration_date) {
        this.card_expiration_date = card_expiration_date;
    }

    public String getCard_cvv() {
        return card_cvv;
    }

    public void setCard_cvv(String card_cvv) {
        this.card_cvv = card_cvv;
    }

    public String getCard_hash() {
        return card_hash;
    }

    public void setCard_hash(String card_hash) {
        this.card_hash = card_hash;
    }

    public String getAddress_street() {
        return address_street;
    }

    public void setAddress_street(String address_street) {
        this.address_street = address_street;
    }

    public String getAddress_street_number() {
        return address_street_number;
    }

    public void setAddress_street_number(String address_street_number) {
        this.address_street_number = address_street_number;
    }

    public String getAddress_neighborhood() {
        return address_neighborhood;
    }

    public void setAddress_neighborhood(String address_neighborhood) {
        this.address_neighborhood = address_neighborhood;
    }

    public String getAddress_city() {
        return address_city;
    }

    public void setAddress_city(String address_city) {
        this.address_city = address_city;
    }

    public String getAddress_state() {
        return address_state;
    }

    public void setAddress_state(String address_state) {
        this.address_state = address_state;
    }

    public String getAddress_zipcode() {
        return address_zipcode;
    }

    public void setAddress_zipcode(String address_zipcode) {
        this.address_zipcode = address_zipcode;
    }
}
