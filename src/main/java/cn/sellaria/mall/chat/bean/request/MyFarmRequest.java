/*
 * Holds land, product, object, paging and handi amount and source type parameters, all as Strings.
 * They are sent to the shared endpoint together with the common MyRequest fields.
 */
package cn.sellaria.mall.chat.bean.request;

public class MyFarmRequest extends MyRequest {
    private String handi_amount;
    private String handi_source_type;
    private String land_id;
    /**
     * limit and pageNumber are text, so any page arithmetic must parse them into ints first.
     */
    private String limit;
    private String object_id;
    private String pageNumber;
    private String product_id;
    private String uid;

    public MyFarmRequest() {
        setServerUrl("https://api.mall.example/api/mobile/interface.do");
    }

    public String getHandi_amount() {
        return handi_amount;
    }

    public String getHandi_source_type() {
        return handi_source_type;
    }

    public String getLand_id() {
        return land_id;
    }

    public String getLimit() {
        return limit;
    }

    public String getObject_id() {
        return object_id;
    }

    public String getPageNumber() {
        return pageNumber;
    }

    public String getProduct_id() {
        return product_id;
    }

    /**
     * Overrides MyRequest.getUid to return only this class's own uid field. Unlike the parent, it
     * never falls back to LoginCache, so it returns null until setUid is called.
     */
    @Override
    public String getUid() {
        return uid;
    }

    public void setHandi_amount(String handi_amount) {
        this.handi_amount = handi_amount;
    }

    public void setHandi_source_type(String handi_source_type) {
        this.handi_source_type = handi_source_type;
    }

    public void setLand_id(String land_id) {
        this.land_id = land_id;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public void setObject_id(String object_id) {
        this.object_id = object_id;
    }

    public void setPageNumber(String pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    /**
     * Writes this class's own uid field, not the parent's, so the private uid in MyRequest stays
     * null.
     */
    @Override
    public void setUid(String uid) {
        this.uid = uid;
    }

}
