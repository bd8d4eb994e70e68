/*
 * Sets up the ERP trading module when the app starts. initialize registers an API version
 * listener, opens the local database with a key read from preferences (created and saved if none
 * is stored yet) and then calls the parent's initialize. registerModules builds one
 * ModuleConfigNode per screen and adds each to ModuleConfigManager. Every node sits under the ERP
 * root and carries a name, an enabled icon, a disabled icon, a route path and an enabledAction
 * lambda. onLoad and onPackageChanged do nothing here.
 */
package com.zaldator.m18erptrdg

import android.content.Context
import android.text.TextUtils
import com.zaldator.m18base.model.ModuleNode
import com.zaldator.m18mobile.ApiVersionChecker
import com.zaldator.m18mobile.ApiVersionListener
import com.zaldator.m18mobile.AppConfig
import com.zaldator.m18mobile.KeyUtils
import com.zaldator.m18mobile.DatabaseProvider
import com.zaldator.m18mobile.ModuleAccess
import com.zaldator.m18mobile.ModuleConfigManager
import com.zaldator.m18mobile.ModuleConfigNode
import com.zaldator.m18mobile.UserSession
import com.zaldator.m18mobile.WmsPreferences

/**
 * [AppConfig] of the ERP trading module: initialises the local database and registers
 * the trading module nodes.
 *
 * @see ModuleConfigNode
 * @see ModuleConfigManager
 */
class M18ErpTrdgAppConfig : AppConfig {

    /**
     * Order matters for the key. The listener is registered first, then the key is fetched or
     * created, then the database is initialised with it, and only after that does the parent's
     * initialize run.
     */
    override fun initialize(mContext: Context) {
        ApiVersionChecker.register(ApiVersionListener(mContext))
        val db = DatabaseProvider.get()
        val pref = WmsPreferences.getInstance(mContext)
        // getOrCreateDbKey is evaluated before db.init runs. On a first run with no stored key, a
        // new key is generated and written to pref before the database receives it.
        db.init(mContext, getOrCreateDbKey(pref))
        super.initialize(mContext)
    }

    /**
     * Empty override: this module does nothing extra on load.
     */
    override fun onLoad(mContext: Context) {
    }

    override fun registerModules(mContext: Context) {
        val erpRoot = ModuleNode.ERP
        // nodes is the ModuleConfigManager object itself, not a new list. Every add below goes
        // into that one shared registry.
        val nodes = ModuleConfigManager

        // Each node follows the same pattern. apply sets its fields, and enabledAction stores a
        // lambda without calling it. The access check therefore runs each time the lambda is
        // invoked, not once at registration.
        val salesQuotationNode = ModuleConfigNode(ModuleNode.SALES_QUOTATION.code).apply {
            nameRes = R.string.m18erptrdg_name_sales_quotation
            iconRes = R.drawable.m18erptrdg_ic_module_sales_quotation
            disabledIconRes = R.drawable.m18erptrdg_ic_module_sales_quotation_disable
            parentCode = erpRoot.code
            activityPath = "/m18erptrdg/SalesQuotationActivity"
            enabledAction = { ModuleAccess.hasErpAccess() }
        }
        nodes.add(salesQuotationNode)

        val salesOrderNode = ModuleConfigNode(ModuleNode.SALES_ORDER.code).apply {
            nameRes = R.string.m18erptrdg_name_sales_order
            iconRes = R.drawable.m18erptrdg_ic_module_sales_order
            disabledIconRes = R.drawable.m18erptrdg_ic_module_sales_order_disable
            parentCode = erpRoot.code
            activityPath = "/m18erptrdg/SalesOrderActivity"
            enabledAction = { ModuleAccess.hasErpAccess() }
        }
        nodes.add(salesOrderNode)

        val purchaseOrderNode = ModuleConfigNode(ModuleNode.PURCHASE_ORDER.code).apply {
            nameRes = R.string.m18erptrdg_name_purchase_order
            iconRes = R.drawable.m18erptrdg_ic_module_purchase_order
            disabledIconRes = R.drawable.m18erptrdg_ic_module_purchase_order_disable
            parentCode = erpRoot.code
            activityPath = "/m18erptrdg/PurchaseOrderActivity"
            enabledAction = { ModuleAccess.hasErpAccess() }
        }
        nodes.add(purchaseOrderNode)

        val stockTakeNode = ModuleConfigNode(ModuleNode.STOCK_TAKE.code).apply {
            nameRes = R.string.m18erptrdg_name_stock_take
            iconRes = R.drawable.m18erptrdg_ic_module_stock_take
            disabledIconRes = R.drawable.m18erptrdg_ic_module_stock_take_disable
            parentCode = erpRoot.code
            activityPath = "/m18erptrdg/StockTakeActivity"
            enabledAction = { ModuleAccess.hasErpAccess() }
        }
        nodes.add(stockTakeNode)

        val pickingListNode = ModuleConfigNode(ModuleNode.PICKING_LIST.code).apply {
            nameRes = R.string.m18erptrdg_name_picking_list
            iconRes = R.drawable.m18erptrdg_ic_module_picking_list
            disabledIconRes = R.drawable.m18erptrdg_ic_module_picking_list_disable
            parentCode = erpRoot.code
            // This node is registered with the trading module, but its route uses the /m18erplsp
            // prefix, not /m18erptrdg. It is gated by hasPickingAccess rather than hasErpAccess.
            activityPath = "/m18erplsp/PickingListActivity"
            enabledAction = { ModuleAccess.hasPickingAccess() }
        }
        nodes.add(pickingListNode)

        // The smart and basic data capture nodes share the hasWmsAccess gate. They differ only in
        // their name string, icons and target activity.
        val wmsDataCaptureNode = ModuleConfigNode(ModuleNode.WMS_DATA_CAPTURE.code).apply {
            nameRes = R.string.m18erptrdg_name_wms_data_capture_smart
            iconRes = R.drawable.m18erptrdg_ic_module_wms_data_capture
            disabledIconRes = R.drawable.m18erptrdg_ic_module_wms_data_capture_disable
            parentCode = erpRoot.code
            activityPath = "/m18erptrdg/WmsDataCaptureActivity"
            enabledAction = { ModuleAccess.hasWmsAccess() }
        }
        nodes.add(wmsDataCaptureNode)

        val basicWmsDataCaptureNode = ModuleConfigNode(ModuleNode.Basic_DATA_CAPTURE.code).apply {
            nameRes = R.string.m18erptrdg_name_wms_data_capture_basic
            iconRes = R.drawable.m18erptrdg_ic_module_basic_mode
            disabledIconRes = R.drawable.m18erptrdg_ic_module_basic_mode_disable
            parentCode = erpRoot.code
            activityPath = "/m18erptrdg/BasicWmsDataCaptureActivity"
            enabledAction = { ModuleAccess.hasWmsAccess() }
        }
        nodes.add(basicWmsDataCaptureNode)

        val posScanner = ModuleConfigNode(ModuleNode.POS_SCANNER.code).apply {
            nameRes = R.string.m18erptrdg_name_pos_scanner
            iconRes = R.drawable.m18erptrdg_ic_module_pos
            disabledIconRes = R.drawable.m18erptrdg_ic_module_basic_mode_disable
            parentCode = erpRoot.code
            activityPath = "/m18erptrdg/PosScannerActivity"
            // A constant true, so the POS scanner node is enabled whatever the user's module
            // access.
            enabledAction = { true }
        }
        nodes.add(posScanner)


        // It is gated by the session's TMS flag rather than by ModuleAccess.
        val tmsNode = ModuleConfigNode(ModuleNode.TMS.code).apply {
            nameRes = R.string.m18erptrdg_name_tms
            iconRes = R.drawable.m18erptrdg_ic_tms
            disabledIconRes = R.drawable.m18erptrdg_ic_tms_disable
            parentCode = erpRoot.code
            activityPath = "/m18erptrdg/TMSActivity"
            enabledAction = { UserSession.isTmsEnabled() }
        }
        nodes.add(tmsNode)

        // A customer's or vendor's page: the client is picked first.
        nodes.add(ModuleConfigNode(ModuleNode.CUSTOMER.code).apply {
            nameRes = R.string.m18erptrdg_name_customer
            iconRes = R.drawable.m18erptrdg_ic_module_customer
            disabledIconRes = R.drawable.m18erptrdg_ic_module_customer_disable
            parentCode = erpRoot.code
            activityPath = "/m18erptrdg/CustomerInfoActivity"
            enabledAction = { ModuleAccess.hasErpAccess() }
        })
        nodes.add(ModuleConfigNode(ModuleNode.VENDOR.code).apply {
            nameRes = R.string.m18erptrdg_name_vendor
            iconRes = R.drawable.m18erptrdg_ic_module_vendor
            disabledIconRes = R.drawable.m18erptrdg_ic_module_vendor_disable
            parentCode = erpRoot.code
            activityPath = "/m18erptrdg/VendorInfoActivity"
            enabledAction = { ModuleAccess.hasErpAccess() }
        })
        // The product list uses the same hasErpAccess gate as the customer and vendor pages.
        nodes.add(ModuleConfigNode(ModuleNode.PRODUCT.code).apply {
            nameRes = R.string.m18erptrdg_name_product
            iconRes = R.drawable.m18erptrdg_ic_module_product
            disabledIconRes = R.drawable.m18erptrdg_ic_module_product_disable
            parentCode = erpRoot.code
            activityPath = "/m18erptrdg/ProductListActivity"
            enabledAction = { ModuleAccess.hasErpAccess() }
        })
        // The records related to a client or a document, across modules.
        nodes.add(ModuleConfigNode(ModuleNode.TELESCOPE.code).apply {
            // The title string comes from the m18telescope resources and the route uses the
            // /m18telescope prefix, although the node is registered here under the ERP root.
            nameRes = R.string.m18telescope_title
            iconRes = R.drawable.m18erptrdg_ic_module_telescope
            disabledIconRes = R.drawable.m18erptrdg_ic_module_telescope_disable
            parentCode = erpRoot.code
            activityPath = "/m18telescope/TelescopeActivity"
            enabledAction = { ModuleAccess.hasErpAccess() }
        })
    }

    /**
     * Empty override: a package change triggers no work in this module.
     */
    override fun onPackageChanged(mContext: Context, packageName: String) {
    }

    /**
     * Returns the stored database key, or generates one when pref.dbKey is null or empty
     * (TextUtils.isEmpty treats both as empty). The new key is written back to pref.dbKey, which
     * is read first on later calls. For example, the first call finds no key, generates key K and
     * saves it, and later calls read K and return it unchanged, so the same key keeps reaching
     * db.init.
     */
    fun getOrCreateDbKey(pref: WmsPreferences): String {
        var key = pref.dbKey
        if (TextUtils.isEmpty(key)) {
            key = KeyUtils.generateKey()
            pref.dbKey = key
        }
        return key
    }
}
