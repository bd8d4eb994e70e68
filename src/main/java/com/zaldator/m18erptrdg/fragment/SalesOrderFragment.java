/*
 * Drives the sales order header screen: it binds header widgets, sends clicks and lookups to a
 * SalesOrderFooterContract presenter, and redraws the widgets from values the presenter returns.
 * initTabs builds four child pages (order footer, discount and charge, other info, remarks),
 * giving each its own presenter and the shared moduleContext. refreshAll redraws the header and
 * then every page, so both setPresenter and initTabs must have run before any refresh. Edit state
 * such as the current order, its status and the template config is read through the
 * SalesOrderEditHelper module. Dialogs confirm customer and template changes and offer to open the
 * quotation lookup.
 */
package com.zaldator.m18erptrdg.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.zaldator.dropdownmenuview.DropDownMenuView;
import com.zaldator.m18base.custom.field.charTextField.CharTextFieldHorizontal;
import com.zaldator.m18base.custom.field.lookupField.LookupFieldHorizontal;
import com.zaldator.m18base.custom.field.lookupField.LookupFieldWithoutClear;
import com.zaldator.m18base.custom.field.numEditorField.NumEditorFieldHorizontal;
import com.zaldator.m18base.custom.view.SearchFilterView;
import com.zaldator.m18base.model.FieldRight;
import com.zaldator.m18base.model.appsetting.AppSettingFooter;
import com.zaldator.m18base.model.searchbean.single.LookupResult;
import com.zaldator.m18erptrdg.R;
import com.zaldator.m18erptrdg.R2;
import com.zaldator.m18erptrdg.bean.salesorder.SalesOrder;
import com.zaldator.m18erptrdg.bean.salesorder.SalesOrderMain;
import com.zaldator.m18mobile.TabPagerAdapter;
import com.zaldator.m18mobile.TemplateSelectedEvent;
import com.zaldator.m18mobile.OtherInfoFragment;
import com.zaldator.m18mobile.SORemarksPresenter;
import com.zaldator.m18mobile.SalesOrderFormHandler;
import com.zaldator.m18mobile.SOChargePresenter;
import com.zaldator.m18mobile.SalesOrderHelper;
import com.zaldator.m18mobile.DialogBuilder;
import com.zaldator.m18mobile.SalesOrderEditHelper;
import com.zaldator.m18mobile.SalesOrderFooterContract;
import com.zaldator.m18mobile.SalesOrderFooterView;
import com.zaldator.m18mobile.SOFooterPresenter;
import com.zaldator.m18mobile.EmptyHolder2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements SalesOrderFooterView; the refresh, mode and dialog methods below are that view's
 * overrides.
 */
public class SalesOrderFragment extends TransactionFragment implements SalesOrderFooterView {

    /**
     * ButterKnife fields are assigned by SalesOrderFragment_ViewBinding and set back to null on
     * unbind, so they are usable only between bind and unbind.
     */
    @BindView(R2.id.iv_back)
    public ImageView ivBack;
    @BindView(R2.id.tv_title)
    public TextView tvTitle;
    @BindView(R2.id.iv_transaction_search)
    public LinearLayout ivTransactionSearch;
    /**
     * Shows the business entity and, when a status exists, its status code on a second line.
     */
    @BindView(R2.id.lf_business_entitys)
    public TextView businessEntityS;
    @BindView(R2.id.iv_save)
    public ImageView ivSave;
    @BindView(R2.id.iv_save_as)
    public LinearLayout ivSaveAs;
    @BindView(R2.id.iv_delete)
    public LinearLayout ivDelete;
    @BindView(R2.id.lf_business_entity)
    public LookupFieldWithoutClear lfBusinessEntity;
    @BindView(R2.id.lf_template)
    public LookupFieldHorizontal lfTemplate;
    @BindView(R2.id.dv_filter)
    public DropDownMenuView dvFilter;
    @BindView(R2.id.sfv_search)
    public SearchFilterView sfvSearch;
    @BindView(R2.id.lf_customer)
    public LookupFieldHorizontal lfCustomer;
    @BindView(R2.id.lf_person)
    public LookupFieldHorizontal lfPerson;
    @BindView(R2.id.nef_tax)
    public NumEditorFieldHorizontal nefTax;
    /**
     * Read-only total field; its label and value are written only by refreshAmount.
     */
    @BindView(R2.id.ctf_amount)
    public CharTextFieldHorizontal iltAmount;

    @BindView(R2.id.tl_menu)
    public TabLayout tabMenu;
    @BindView(R2.id.vp_fragment)
    public ViewPager viewPager;
    @BindView(R2.id.iv_options)
    public ImageView ivOptions;
    /**
     * Options panel shown and hidden by ivOptions; tapping it, changing page, save-as, delete and
     * transaction search all hide it.
     */
    @BindView(R2.id.sales_order_options)
    public RelativeLayout salesOrderOptions;
    /**
     * Adapter over the four pages, in the order initTabs adds them.
     */
    public TabPagerAdapter pagerAdapter;

    /**
     * The four page fields are null until initTabs runs, and refreshAll and refreshOtherInfo call
     * into them.
     */
    public SOFooterFragment footerFragment;
    public SOChargeFragment chargeFragment;
    public OtherInfoFragment otherInfoFragment;
    public SORemarksFragment remarksFragment;

    /**
     * All data reads and actions go through this presenter; it must be set with setPresenter
     * before clicks or refreshes happen.
     */
    public SalesOrderFooterContract presenter;

    /**
     * Holds only the last dialog built by showMessageDialog, which showEditMode checks to avoid
     * stacking prompts; the other dialogs in this class are not stored here.
     */
    public Dialog dialog;

    @Override
    public int getLayoutId() {
        return R.layout.m18erptrdg_fragment_sales_order;
    }

    @Override
    public void initView() {
        ivBack.setOnClickListener(this::onBackClick);
        tvTitle.setText(getModuleName());
        ivTransactionSearch.setOnClickListener(this::onTransactionSearchClick);
        ivSave.setOnClickListener(this::onSaveClick);
        ivSaveAs.setOnClickListener(this::onSaveAsClick);
        ivDelete.setOnClickListener(this::onDeleteClick);

        lfCustomer.setShowType(true);
        lfPerson.setShowType(true);

        // Business entity is required and uses a field without a clear button, so it can be
        // changed but not emptied.
        lfBusinessEntity.setRequire(true);
        lfBusinessEntity.setOnLookupListener(this::onBusinessEntityLookup);

        lfTemplate.setShowType(true);
        lfTemplate.setOnLookupListener(this::onTemplateLookup);
        lfTemplate.setOnClearClickListener(new LookupFieldHorizontal.OnClearClickListener() {
            @Override
            public void onClear() {
                // The clearing flag stays true across the id reset, clearTemplate and both
                // redraws, then goes false; click handlers run on the main thread, where
                // runOnUiThread in refreshHeader executes at once, so those redraws run while the
                // flag is still set.
                getModule(SalesOrderEditHelper.class).setTemplateClearing(true);
                getModule(SalesOrderEditHelper.class).getTemplateConfig().setTemplateId(0);
                presenter.clearTemplate();
                refreshHeader();
                refreshAll();
                getModule(SalesOrderEditHelper.class).setTemplateClearing(false);
            }
        });
        sfvSearch.setOnClickListener(this::onSearchClick);

        lfCustomer.setOnLookupListener(this::onCustomerLookup);
        lfCustomer.setRequire(true);
        lfPerson.setOnLookupListener(this::onPersonLookup);

        // Clearing the contact person resets it on the order header
        lfPerson.setOnClearClickListener(new LookupFieldHorizontal.OnClearClickListener() {
            @Override
            public void onClear() {
                // The cast requires the edited order to be a SalesOrder; only the model is reset
                // here and the field is not redrawn.
                SalesOrderMain salesOrderMain = ((SalesOrder) getModule(SalesOrderEditHelper.class).getOrder()).getOrderMain();
                salesOrderMain.setManId(0);
                salesOrderMain.setManCode("");
                salesOrderMain.setManDesc("");
            }
        });

        nefTax.setLabel(R.string.m18erptrdg_label_tax_rate_percent);
        nefTax.setOnTextChangeListener(this::onTaxRateChanged);

        dvFilter.hideMenu();

        sfvSearch.setHint(R.string.m18erptrdg_label_be_template);
        lfBusinessEntity.setLabel(R.string.m18erptrdg_label_business_entity);
        lfTemplate.setLabel(R.string.m18erptrdg_label_template);
        lfCustomer.setLabel(R.string.m18erptrdg_label_customer);
        lfPerson.setLabel(R.string.m18erptrdg_label_contact_person);
        nefTax.setLabel(R.string.m18erptrdg_label_tax_rate_percent);

        // The tax rate editor accepts 0 to 100 with two decimal places.
        nefTax.setMinValue(BigDecimal.valueOf(0.0));
        nefTax.setMaxValue(BigDecimal.valueOf(100.0));
        nefTax.setDecimalLength(2);

        // Tapping the panel itself dismisses it.
        salesOrderOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                salesOrderOptions.setVisibility(View.GONE);
            }
        });
        ivOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any state other than GONE, including INVISIBLE, counts as shown, so the tap
                // hides the panel.
                if (salesOrderOptions.getVisibility() == View.GONE) {
                    salesOrderOptions.setVisibility(View.VISIBLE);
                } else {
                    salesOrderOptions.setVisibility(View.GONE);
                }
            }
        });
        // The amount is never editable; refreshAmount fills it.
        iltAmount.setFieldRight(FieldRight.READ_ONLY);
    }

    private void onBackClick(View view){
        goBack();
    }

    private void onTransactionSearchClick(View view) {
        // Hide the options panel before leaving for the search.
        salesOrderOptions.setVisibility(View.GONE);
        openTransactionSearch();
    }

    private void onTaxRateChanged(String value) {
        presenter.updateTaxRate(value);
    }

    private void onSaveClick(View view){
        // The footer is applied only when a status exists and the presenter has footer settings,
        // using the status description or, if that description is empty, the status code.
        if(getModule(SalesOrderEditHelper.class).getStatus() != null){
            AppSettingFooter footer = presenter.getAppSettingFooter();
            if(footer != null){
                if(getModule(SalesOrderEditHelper.class).getStatus().getStDesc().isEmpty()){
                    presenter.applyAppSettingFooter(footer, getModule(SalesOrderEditHelper.class).getStatus().getStCode());
                }else {
                    presenter.applyAppSettingFooter(footer, getModule(SalesOrderEditHelper.class).getStatus().getStDesc());
                }
            }
        }
        // Saving runs whether or not a footer was applied.
        presenter.save();
    }

    private void onSaveAsClick(View view){
        salesOrderOptions.setVisibility(View.GONE);
        saveAs();
    }

    private void onDeleteClick(View view) {
        salesOrderOptions.setVisibility(View.GONE);
        delete();
    }

    private void onBusinessEntityLookup(View view) {
        presenter.lookupBusinessEntity();
    }

    private void onTemplateLookup(View view) {
        presenter.openTemplateLookup();
    }

    private void onSearchClick(View v) {
        toggleFilter();
    }

    private void onCustomerLookup(View view) {
        presenter.openCustomerLookup();
    }

    private void onPersonLookup(View v) {
        presenter.openContactLookup();
    }

    @Override
    public void showReadOnlyMode() {
        dvFilter.hideMenu();
        // Save becomes INVISIBLE and keeps its layout space, while save-as and search become GONE
        // and collapse.
        ivSave.setVisibility(View.INVISIBLE);
        ivSaveAs.setVisibility(View.GONE);
        ivTransactionSearch.setVisibility(View.GONE);
        // The superclass runs after these changes here, whereas showEditMode calls it first and
        // then shows the buttons.
        super.showReadOnlyMode();
    }

    @Override
    public void showEditMode() {
        super.showEditMode();
        ivSave.setVisibility(View.VISIBLE);
        ivSaveAs.setVisibility(View.VISIBLE);
        ivTransactionSearch.setVisibility(View.VISIBLE);

        // Only prompt when no other dialog is currently on screen
        if (presenter.hasFooterSettings()) {
            // Skips the prompt while a message dialog from showMessageDialog is on screen;
            // onErrorDialogConfirm offers it again when that dialog is confirmed.
            if (dialog == null || !dialog.isShowing()) {
                showLoadFromSqDialog();
            }
        }
    }

    /**
     * This dialog is not kept in the dialog field, so showEditMode cannot see it when deciding
     * whether to prompt again.
     */
    public final void showLoadFromSqDialog() {
        new DialogBuilder()
                .setMessageRes(R.string.m18erptrdg_dialog_load_from_sq)
                .setPositiveButton(R.string.m18base_btn_confirm, this::onLoadFromSqConfirm)
                .setNegativeButton(R.string.m18base_btn_cancel)
                .show(requireActivity());
    }

    /**
     * Confirming only opens the quotation lookup; cancel has no action attached.
     */
    private void onLoadFromSqConfirm(DialogInterface dialog) {
        presenter.openQuotationLookup();
    }

    @Override
    public void initTabs() {
        List<Fragment> fragmentList = new ArrayList<>();
        List<String> titles = new ArrayList<>();

        // The helper is initialised with the module id before any page or presenter is built.
        SalesOrderHelper
                .init(getModule(SalesOrderEditHelper.class).getModuleId());

        footerFragment = new SOFooterFragment();
        SOFooterPresenter mobileFooterHandler = new SOFooterPresenter(footerFragment);
        footerFragment.setPresenter(mobileFooterHandler);
        footerFragment.setModuleContext(moduleContext);
        fragmentList.add(footerFragment);

        // Titles are added in the same order as fragments, because the adapter pairs the two lists
        // by index.
        titles.add(getString(R.string.m18erptrdg_tab_sales_order));

        chargeFragment = new SOChargeFragment();
        SOChargePresenter chargePresenter = new SOChargePresenter(chargeFragment);
        chargeFragment.setPresenter(chargePresenter);
        chargeFragment.setModuleContext(moduleContext);
        fragmentList.add(chargeFragment);
        titles.add(getString(R.string.m18erptrdg_tab_discount_charge));

        otherInfoFragment = new OtherInfoFragment();
        SalesOrderFormHandler otherInfoFragmentHandler = new SalesOrderFormHandler(otherInfoFragment);
        otherInfoFragment.setPresenter(otherInfoFragmentHandler);
        otherInfoFragment.setModuleContext(moduleContext);
        fragmentList.add(otherInfoFragment);
        titles.add(getString(R.string.m18erptrdg_tab_other_info));

        remarksFragment = new SORemarksFragment();
        remarksFragment.setPresenter(new SORemarksPresenter(remarksFragment));
        remarksFragment.setModuleContext(moduleContext);
        fragmentList.add(remarksFragment);
        titles.add(getString(R.string.m18erptrdg_tab_remarks));

        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), titles, fragmentList);
        // The limit equals the page count of four, so every page stays created instead of only the
        // neighbours of the current one.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        viewPager.setAdapter(pagerAdapter);
        tabMenu.setupWithViewPager(viewPager, true);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled fires repeatedly during a swipe, so the charge page is refreshed
                // many times per swipe, on any page.
                chargeFragment.refresh();
            }

            @Override
            public void onPageSelected(int position) {
                salesOrderOptions.setVisibility(View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Start on the first page, the order footer.
        viewPager.setCurrentItem(0);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void refreshHeader() {
        // Posts the redraw to the main thread so callers on other threads can use it; on the main
        // thread it runs immediately.
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dvFilter.hideMenu();
                lfBusinessEntity.setValue(presenter.getBusinessEntity());
                if (getModule(SalesOrderEditHelper.class).getStatus() != null) {
                    // With a status, the text is the business entity, a newline, then the status
                    // code; without one it is the business entity alone.
                    businessEntityS.setText(presenter.getBusinessEntity() + "\n" + getModule(SalesOrderEditHelper.class).getStatus().getStCode());
                } else {
                    businessEntityS.setText(presenter.getBusinessEntity());
                }
                lfTemplate.setValue(presenter.getTemplate());
                lfCustomer.setFieldRight(presenter.getCustomerFieldRight());
                lfCustomer.setValue(presenter.getDocNo());
                lfPerson.setFieldRight(presenter.getContactFieldRight());
                lfPerson.setValue(presenter.getOrgName());
                // Integer-only display of the tax rate follows the edit helper's flag.
                nefTax.setShowIntOnly(getModule(SalesOrderEditHelper.class).isTaxRateIntOnly());
                nefTax.setEditorType(2);
                nefTax.setFieldRight(presenter.getTaxRateFieldRight());
                nefTax.setValue(presenter.getAmountText());
                // The amount is redrawn inside the same runnable, so its label and value also
                // change on the main thread.
                refreshAmount();
                // Delete is shown only when the presenter allows it, and is collapsed otherwise.
                ivDelete.setVisibility(presenter.canDelete() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void refreshAll() {
        // Header first, then each page, and onViewRefreshed last, once everything has been
        // redrawn.
        refreshHeader();
        footerFragment.refresh();
        chargeFragment.refresh();
        otherInfoFragment.refresh();
        remarksFragment.refresh();
        onViewRefreshed();
    }

    @Override
    public void refreshAmount() {
        String label = getString(R.string.m18erptrdg_label_amount);
        // Example: with tax enabled and not inclusive the label becomes the after-tax amount
        // label; otherwise it stays the plain amount label.
        if (presenter.isTaxEnabled() && !presenter.isTaxInclusive()) {
            label = getString(R.string.m18erptrdg_label_after_tax_amount);
        }
        // A non-empty extra is combined with the chosen label through the with-more format string,
        // for example the after-tax label plus the extra text.
        if (!TextUtils.isEmpty(presenter.getAmountLabelExtra())) {
            label = getString(R.string.m18erptrdg_label_with_more, label, presenter.getAmountLabelExtra());
        }
        iltAmount.setLabel(label);

        iltAmount.setValue(presenter.getTotalText());
    }

    @Override
    public void refreshOtherInfo() {
        otherInfoFragment.refresh();
    }

    @Override
    public void showMessageDialog(String s, String s1) {
        // Dismiss any earlier message dialog before replacing the reference, so two are never on
        // screen and the old one is not left unreachable.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new DialogBuilder().setTitle(s).setMessage(s1).setPositiveButton(R.string.m18base_btn_confirm, this::onErrorDialogConfirm).create(requireActivity());
        dialog.show();
    }

    /**
     * The parameter shadows the dialog field and refers to the dialog that was confirmed.
     */
    private void onErrorDialogConfirm(DialogInterface dialog) {
        if (presenter.hasFooterSettings()) {
            // The quotation prompt is offered again after the message is confirmed, if the
            // presenter has footer settings.
            showLoadFromSqDialog();
        }
        dialog.dismiss();
    }

    @Override
    public void showChangeCustomerDialog(LookupResult lookupResult) {
        // The customer changes only on confirm, when the lookup result is passed to the presenter;
        // cancel has no action attached.
        new DialogBuilder()
                .setMessageRes(R.string.m18erptrdg_dialog_change_customer)
                .setPositiveButton(R.string.m18base_btn_confirm, confirmDialog -> this.onChangeCustomerConfirm(lookupResult, confirmDialog))
                .setNegativeButton(R.string.m18base_btn_cancel)
                .show(requireActivity());
    }

    private void onChangeCustomerConfirm(LookupResult lookupResult, DialogInterface dialog) {
        presenter.onCustomerLookup(lookupResult);
    }

    @Override
    public void showChangeTemplateDialog(TemplateSelectedEvent event) {
        // On confirm the selected template event goes to the presenter's onContactSelected; cancel
        // leaves the current template as it is.
        new DialogBuilder()
                .setTitle(getModuleName()).setMessageRes(R.string.m18erptrdg_template_change)
                .setPositiveButton(R.string.m18base_btn_confirm, confirmDialog -> this.onChangeTemplateConfirm(event, confirmDialog))
                .setNegativeButton(R.string.m18base_btn_cancel).show(requireActivity());
    }

    private void onChangeTemplateConfirm(TemplateSelectedEvent event, DialogInterface dialog) {
        presenter.onContactSelected(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScannerMultipleEvent(EmptyHolder2 mobileScannerMultipleEvent) {
    }

    @Override
    public SalesOrderFooterContract getPresenter() {
        return presenter;
    }

    /**
     * Must be called before initView's listeners fire or any refresh runs, since both read this
     * field without a null check.
     */
    public void setPresenter(SalesOrderFooterContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public void reloadView() {
        // Reloading is a full refresh of the header and all pages.
        refreshAll();
    }

    public void toggleFilter() {
        // Opens the filter menu when it is hidden and closes it when it is showing.
        if (dvFilter.isMenuShowing()) {
            dvFilter.hideMenu();
        } else {
            dvFilter.showMenu();
        }
    }
}
