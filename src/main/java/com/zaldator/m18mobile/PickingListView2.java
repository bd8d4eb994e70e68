/*
 * Defines the view side of a picking-list screen on top of LoadingView2. Its getters expose the
 * order, its header data, status flags, warehouse and location codes and module settings; its
 * actions reload, confirm, submit and look up lines by barcode. Line-level work goes through
 * getProducts2, removeProduct and updateQuantity, which all deal in PickingProduct.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18base.model.erp.ModuleSetting;
import com.zaldator.m18erptrdg.bean.BusinessEntity;
import com.zaldator.m18erptrdg.bean.pickinglist.PickingData;
import com.zaldator.m18erptrdg.bean.pickinglist.PickingProduct;

import java.util.List;

public interface PickingListView2 extends LoadingView2 {
    /**
     * 重新加载数据
     */
    void reload();

    /**
     * 获取单号Id
     */
    String getOrderNo();

    /**
     * 获取单据信息
     */
    BusinessEntity getBusinessEntity();

    /**
     * 是否能修改
     */
    boolean isEditable();

    /**
     * 状态
     */
    String getStatus();

    /**
     * 是否已确认
     *
     * @return true if is confirm, otherwise false
     */
    boolean isCompleted();

    /**
     * 仓库编码
     */
    String getWarehouseCode();

    /**
     * 库位编码
     */
    String getLocationCode();

    /**
     * 拣配实体对象
     */
    PickingData getPickingData();

    /**
     * 客户名称
     */
    String getCustomerName();

    /**
     * 品项数量
     */
    int getItemCount();

    /**
     * 确认
     */
    void confirm();

    /**
     * 获取模块设置
     *
     * @return 模块设置对象
     */
    ModuleSetting getModuleSetting();

    /**
     * 根据条码做明细查询
     *
     * @param barCode 条码
     */
    void setBarcode(String barCode);

    List<PickingProduct> getProducts2();

    void removeProduct(PickingProduct product);

    /**
     * Quantity is a double, so fractional amounts can be passed.
     */
    void updateQuantity(PickingProduct product, double qty);

    void submit();
}
