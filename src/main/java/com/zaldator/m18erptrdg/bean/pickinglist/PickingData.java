/*
 * Groups one picking list: its id, code, owning business entity, status, provider, products and
 * parcels. The two lists and lsp are null until set, so readers must handle null as well as empty
 * lists.
 */
package com.zaldator.m18erptrdg.bean.pickinglist;

import java.util.List;

/** A picking list: its products to pick and the parcels they go in, and its state on the server. */
public class PickingData {
    private long id;
    private String code;
    private long beId;
    /**
     * Kept as the server's raw string, and its value is not checked here.
     */
    private String status;
    private Lsp lsp;
    private List<PickingProduct> products;
    private List<PickingParcel> parcels;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public long getBeId() { return beId; }
    public void setBeId(long beId) { this.beId = beId; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public Lsp getLsp() { return lsp; }
    public void setLsp(Lsp lsp) { this.lsp = lsp; }
    public List<PickingProduct> getProducts() { return products; }
    public void setProducts(List<PickingProduct> products) { this.products = products; }
    public List<PickingParcel> getParcels() { return parcels; }
    public void setParcels(List<PickingParcel> parcels) { this.parcels = parcels; }
}
