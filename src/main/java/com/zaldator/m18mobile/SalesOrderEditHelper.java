/*
 * Holds a SalesOrder transaction created in the constructor and reads header values, totals and
 * client text from it. setupFooters sorts the configured footer fields: the customer, salesman,
 * project, discount account and source footers are moved into fields and dropped from the list
 * before the parent class gets it, and some others have their editability set. Many getters read a
 * header value by its setting key through getFieldValue and turn null into 0, null or an empty
 * string. The footer fields stay null until setupFooters finds a matching field name.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18base.model.appsetting.AppSettingFooter;
import com.zaldator.m18erptrdg.bean.Client;
import com.zaldator.m18erptrdg.bean.salesorder.SalesOrder;
import com.zaldator.m18erptrdg.bean.salesorder.SalesOrderCharge;
import com.zaldator.m18erptrdg.bean.salesorder.SalesOrderFooter;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SalesOrderEditHelper extends BaseOrderPresenter<SalesOrder> {

    public Client client;

    public boolean descHidden = false;

    public AppSettingFooter customerFooter;
    public AppSettingFooter salesmanFooter;
    public AppSettingFooter projectFooter;
    public AppSettingFooter discountAccountFooter;
    public AppSettingFooter sourceFooter;

    public SalesOrderEditHelper() {
        transaction = new SalesOrder();
        // The snapshot is taken right after the empty SalesOrder is created, before any field or
        // footer is set.
        orderSnapshot = SalesOrderHelper.snapshot((SalesOrder) transaction);
    }

    public AppSettingFooter getSourceFooter() {
        return this.sourceFooter;
    }

    @Override
    public void setupFooters(List<AppSettingFooter> footers) {
        // The caller's list is changed in place through the iterator, so afterwards it no longer
        // holds the footers kept in fields below.
        Iterator<AppSettingFooter> it = footers.iterator();
        while (it.hasNext()) {
            AppSettingFooter f = it.next();
            // A footer has one field name, so at most one branch calls it.remove() per pass; a
            // second remove on the same element would throw IllegalStateException.
            if (f.getFieldName().equals("mainso.code")) {
                // The document code is editable only when the app setting does not limit it to
                // system assignment.
                f.setEdit(!appSetting.isSysAssignOnly());
            }
            if (f.getFieldName().equals("mainso.cusId")) {
                this.customerFooter = f;
                it.remove();
            }
            if (f.getFieldName().equals("mainso.manId")) {
                this.salesmanFooter = f;
                it.remove();
            }
            if (f.getFieldName().equals("sot.proId")) {
                this.projectFooter = f;
                it.remove();
            }
            if (f.getFieldName().equals("sodisc.accId")) {
                this.discountAccountFooter = f;
                it.remove();
            }
            if (f.getFieldName().equals("sot.sourceId")) {
                this.sourceFooter = f;
                it.remove();
            }
            // The tax-origin footer is dropped only while tax is disabled; when tax is enabled it
            // stays listed.
            if (f.getFieldName().equals("mainso.taxOrigin") && !isTaxEnabled()) {
                it.remove();
            }
            if (f.getFieldName().equals("mainso.attachmentNo")) {
                // The attachment number stays in the list but is always read-only.
                f.setEdit(false);
            }
        }
        // The parent class receives the filtered list, so it never sees the footers removed above.
        super.setupFooters(footers);
    }

    public AppSettingFooter getSalesmanFooter() {
        return salesmanFooter;
    }

    public AppSettingFooter getProjectFooter() {
        return projectFooter;
    }

    public AppSettingFooter getDiscountAccountFooter() {
        return discountAccountFooter;
    }

    public void setDescHidden(boolean descHidden) {
        this.descHidden = descHidden;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    public Client getClient() {
        return client;
    }

    public String getClientDesc() {
        String cliDesc = transaction.getOrderMain().getCliDesc();
        // A non-empty description stored on the order always wins over the client's own.
        if (cliDesc != null && !cliDesc.isEmpty()) {
            return cliDesc;
        } else if (client != null && client.getBeId() == getBeId() && !descHidden && !isDescLocked()) {
            if (client.getDesc() != null && !client.getDesc().isEmpty()) {
                return client.getDesc();
            } else if (client.getCode() != null && !client.getCode().isEmpty()) {
                // With no client description, a client coded C001 gives "(C001)"; with neither
                // description nor code, the result is an empty string.
                return "(" + client.getCode() + ")";
            }
        }
        return "";
    }

    public void setVatPer2(double vatPer) {
        transaction.getOrderMain().setVatPer(vatPer);
    }

    public double getVatPer2() {
        return transaction.getOrderMain().getVatPer();
    }

    public double getAmount3() {
        return transaction.getOrderMain().getAmount();
    }

    public String getDescOrigin() {
        Object value = getFieldValue("mainso.descOrigin");
        if (value == null) {
            return "";
        } else {
            return value.toString();
        }
    }

    public String getUpOrigin() {
        Object value = getFieldValue("mainso.upOrigin");
        if (value == null) {
            return "";
        } else {
            return value.toString();
        }
    }

    public double getPreTaxAmount2() {
        return transaction.getOrderMain().getPreTaxAmount();
    }

    public long getCusId2() {
        // Ids of zero or below are reported as 0, so -1 gives 0.
        if (transaction.getOrderMain().getCusId() > 0) {
            return transaction.getOrderMain().getCusId();
        } else {
            return 0;
        }
    }

    public String getManDesc2() {
        String manDesc = transaction.getOrderMain().getManDesc();
        if (manDesc != null) {
            return manDesc;
        } else {
            return "";
        }
    }

    public String getCurrencyDesc() {
        String currencyDesc = "";
        if (footerSettings != null) {
            List<AppSettingFooter> footers = footerSettings;
            Iterator footerIterator = footers.iterator();

            while (footerIterator.hasNext()) {
                AppSettingFooter footer = (AppSettingFooter) footerIterator.next();
                if (footer.getFieldName().equals("mainso.curId")) {
                    String desc = footer.getdDesc();
                    if (desc != null) {
                        // split drops trailing empty strings, so a description of just "(" gives
                        // an empty array and the result stays empty; "USD (US Dollar)" gives "USD
                        // " and then "USD" after trim.
                        String[] split = desc.split("\\(");
                        if (split.length > 0) {
                            currencyDesc = split[0].trim();
                        }
                    }
                    // only the first currency footer is used
                    break;
                }
            }
        }

        return currencyDesc;
    }

    public String getDocDate() {
        SalesOrder order = (SalesOrder) this.getTransaction();
        Map<String, Object> remark = order.getOrderRemark();
        Iterator keyIterator = remark.keySet().iterator();

        Object currencyObject = null;
        while (keyIterator.hasNext()) {
            String key = (String) keyIterator.next();
            // Keys match by suffix, so any prefix before mainso.dDate is accepted; when several
            // keys match, the last one in the map's iteration order wins.
            if (key.endsWith("mainso.dDate")) {
                currencyObject = remark.get(key);
            }
        }
        // A missing date, or one whose text is empty, falls back to the fixed placeholder date.
        if (currencyObject != null && !String.valueOf(currencyObject).isEmpty()) {
            return String.valueOf(currencyObject);
        } else {
            return "1900-01-01";
        }

    }

    public String getWeightUnit() {
        Object weightUnit = getFieldValue("mainso.weightUnit");
        if (weightUnit != null) {
            return weightUnit.toString();
        } else {
            // Unlike the id getters, a missing unit gives null rather than 0 or an empty string.
            return null;
        }
    }


    public long getCnDeptId() {
        Object cnDeptId = getFieldValue("mainso.cnDeptId");
        if (cnDeptId != null) {
            // The value's text must be a plain integer: "12" gives 12, while "12.0" makes
            // parseLong throw NumberFormatException; the other id getters below follow the same
            // rule.
            return Long.parseLong(String.valueOf(cnDeptId));
        } else {
            return 0;
        }
    }

    public long getCurId() {
        Object curId = getFieldValue("mainso.curId");
        if (curId != null) {
            return Long.parseLong(String.valueOf(curId));
        } else {
            return 0;
        }
    }

    public double getTotalAmt() {
        SalesOrder order = (SalesOrder) this.getTransaction();
        double total = 0.0D;
        Iterator footerIterator = order.getOrderFooter().iterator();

        while (footerIterator.hasNext()) {
            SalesOrderFooter footer = (SalesOrderFooter) footerIterator.next();
            // Sums amt over every footer line, so 10.5 and 4.5 give 15.0 and an empty list gives
            // 0.0.
            total += footer.getAmt();
        }
        return total;
    }

    public double getTotalPreTaxAmt() {
        SalesOrder order = (SalesOrder) this.getTransaction();
        double total = 0.0D;
        Iterator footerIterator = order.getOrderFooter().iterator();

        while (footerIterator.hasNext()) {
            SalesOrderFooter footer = (SalesOrderFooter) footerIterator.next();
            total += footer.getPreTaxAmt();
        }
        return total;
    }

    public long getDoctypeId() {
        Object doctypeId = getFieldValue("mainso.doctypeId");
        if (doctypeId != null) {
            return Long.parseLong(String.valueOf(doctypeId));
        } else {
            return 0;
        }
    }

    public String getMeasUnit() {
        Object measUnit = getFieldValue("mainso.measUnit");
        if (measUnit != null) {
            return measUnit.toString();
        } else {
            return null;
        }
    }

    public long getFlowTypeId() {
        Object typeId = getFieldValue("mainso.flowTypeId");
        if (typeId != null) {
            return Long.parseLong(String.valueOf(typeId));
        } else {
            return 0;
        }
    }

    public long getStaffId() {
        Object staffId = getFieldValue("mainso.staffId");
        if (staffId != null) {
            return Long.parseLong(String.valueOf(staffId));
        } else {
            return 0;
        }
    }

    public double getRate() {
        Object rate = getFieldValue("mainso.rate");
        if(rate != null) {
            // parseDouble accepts text such as "7.8" or "8"; text that is not a number throws
            // NumberFormatException.
            return Double.parseDouble(String.valueOf(rate));
        } else {
            return 0;
        }
    }


    public long getVirDeptId() {
        Object virDeptId = getFieldValue("mainso.virDeptId");
        if (virDeptId != null) {
            return Long.parseLong(String.valueOf(virDeptId));
        } else {
            return 0;
        }
    }
    
    public AppSettingFooter getCustomerFooter() {
        return customerFooter;
    }

    public List<SalesOrderFooter> getFooters() {
        // Null when no transaction is set; getOrderDetails returns this same list.
        return transaction != null ? transaction.getOrderFooter() : null;
    }

    public List<SalesOrderCharge> getCharges() {
        return transaction.getOrderCharge();
    }

    public com.zaldator.m18erptrdg.bean.salesorder.SalesOrderMain getOrderMain() {
        return transaction.getOrderMain();
    }

    public List<SalesOrderFooter> getOrderDetails() {
        return getFooters();
    }
}
