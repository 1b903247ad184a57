/*
 * Builds one or two ApplyProductBO entries from a product's rows of terms and returns them to the
 * product page through global data. onCreate loads the product, from the intent for a new pick or
 * from the database by the existing entry's id for a change, and adds one ProductItem, plus a
 * second one when the database names a bound rider. Each ProductItem turns the rows into two
 * linked radio groups, payment terms and then the coverage terms valid for the chosen payment
 * term, plus an amount field and dividend options. confirm checks every item, builds the entries,
 * assigns product numbers and writes the globals; cancel and back write only CLOSETAG. mDone marks
 * that one of the two exits has run.
 */
package com.evletix.app.einsu.activity.apply;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.dao.ProductDao;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyProductBO;
import com.evletix.intserv.einsu.product.bmodel.LifeBasicBO;
import com.evletix.intserv.einsu.product.bmodel.ProductLifeBO;
import com.evletix.intserv.einsu.product.bmodel.ProductOptionBO;

import org.xutils.DbManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 产品录入页：录入一个产品及与它绑定的附加险（绑定程度2）的缴费期间、保障期间、保额/保费/份数和红利领取方式。
 * 由产品页(EinsuProductInfoFragment)打开：type 1 为新勾选的产品（product、applybO、selname），
 * type 2 为变更已选产品（applybO、position）。结果放入全局数据，产品页在onResume中读取：
 * productBO（本次的产品列表）、PROCONNUM（所录产品的产品编号）、MFLAG（变更时被替换产品的位置）；
 * 放弃新勾选的产品时放入CLOSETAG（selname），产品页据此取消勾选。
 */
public class EinsuProductInfoActivity extends Activity implements View.OnClickListener {

    /**
     * A missing type extra counts as TYPE_NEW.
     */
    private static final int TYPE_NEW = 1;
    private static final int TYPE_CHANGE = 2;

    /** applyUnitType: 1 按保额, 2 按保费, 3 按份数 */
    private static final int UNIT_AMOUNT = 1;
    private static final int UNIT_PREMIUM = 2;
    private static final int UNIT_UNITS = 3;

    private BaseApplication mApplication;
    private ApplyBO mApplyBO;
    private int mType;
    /**
     * Index into mProductList of the entry being changed; -1 when not passed.
     */
    private int mPosition = -1;
    private String mSelName;
    /**
     * A copy of the apply's product list, so numbering reads it without altering the apply itself.
     */
    private List<ApplyProductBO> mProductList;

    /** The edited product first, then its bound rider when it has one. */
    private List<ProductItem> mItems = new ArrayList<ProductItem>();
    /**
     * Set by the first of confirm or cancel; once true, cancel no longer writes CLOSETAG.
     */
    private boolean mDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.einsu_product_info_dialog_activity);
        mApplication = BaseApplication.getInstance();

        mType = getIntent().getIntExtra("type", TYPE_NEW);
        mApplyBO = (ApplyBO) getIntent().getSerializableExtra("applybO");
        mSelName = getIntent().getStringExtra("selname");
        mPosition = getIntent().getIntExtra("position", -1);
        mProductList = new ArrayList<ApplyProductBO>();
        // A null apply, detail or list leaves the copy empty, and a change then fails the position
        // check below.
        if (mApplyBO != null && mApplyBO.getDetail() != null && mApplyBO.getDetail().getProductList() != null) {
            mProductList.addAll(mApplyBO.getDetail().getProductList());
        }

        ProductDao dao = ProductDao.getInstance();
        DbManager manager = dao.getDbManager(this);
        ProductLifeBO lifeBO;
        ApplyProductBO existing = null;
        if (mType == TYPE_CHANGE) {
            // This path finishes directly instead of calling cancel; cancel would write nothing
            // here anyway, since CLOSETAG is written only for new picks.
            if (mPosition < 0 || mPosition >= mProductList.size()) {
                ToastUtils.showShort("未找到要变更的产品");
                finish();
                return;
            }
            existing = mProductList.get(mPosition);
            lifeBO = dao.getLifeBOById(manager, existing.getProductId());
        } else {
            // A product passed without its rows is reloaded by id so the term radios have
            // something to show.
            lifeBO = (ProductLifeBO) getIntent().getSerializableExtra("product");
            if (lifeBO != null && lifeBO.getBasicList() == null) {
                lifeBO = dao.getLifeBOById(manager, lifeBO.getProductId());
            }
        }
        // For a new pick, cancel sets CLOSETAG so the product page unticks a product that has no
        // data.
        if (lifeBO == null) {
            ToastUtils.showShort("未找到产品信息");
            cancel();
            return;
        }

        LinearLayout llItems = (LinearLayout) findViewById(R.id.ll_product_items);
        ProductItem main = new ProductItem(lifeBO, existing);
        mItems.add(main);
        llItems.addView(main.view);

        // A product with a rider of bind degree 2 always takes that rider along.
        String boundId = dao.getRiderProductId(manager, lifeBO.getProductId());
        if (!StringUtils.isEmpty(boundId)) {
            ProductLifeBO boundBO = dao.getLifeBOById(manager, Long.parseLong(boundId));
            if (boundBO != null) {
                ApplyProductBO boundExisting = null;
                if (existing != null) {
                    // On a change, the rider's own entry is the one with the rider's id whose
                    // master number is the changed product's number; if none is found the rider is
                    // treated as new and numbered in confirm.
                    for (ApplyProductBO bo : mProductList) {
                        if (bo.getProductId() != null && bo.getProductId().longValue() == boundBO.getProductId().longValue()
                                && existing.getProductNum() != null && existing.getProductNum().equals(bo.getMasterNum())) {
                            boundExisting = bo;
                            break;
                        }
                    }
                }
                ProductItem bound = new ProductItem(boundBO, boundExisting);
                mItems.add(bound);
                llItems.addView(bound.view);
            }
        }

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(lifeBO.getProductCode() + " " + lifeBO.getProductName());
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                confirm();
                break;
            case R.id.btn_cancel:
                cancel();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    /**
     * A newly ticked product that is dropped is unticked on the product page through CLOSETAG.
     */
    private void cancel() {
        if (!mDone) {
            mDone = true;
            if (mType == TYPE_NEW && !StringUtils.isEmpty(mSelName)) {
                mApplication.setGlobalData("CLOSETAG", mSelName);
            }
        }
        finish();
    }

    private void confirm() {
        // Items are checked in order, so the main product's first problem is shown before any of
        // the rider's.
        for (ProductItem item : mItems) {
            String problem = item.check();
            if (problem != null) {
                ToastUtils.showShort(problem);
                return;
            }
        }
        ProductItem main = mItems.get(0);
        ApplyProductBO mainBO = main.build();
        if (mType == TYPE_CHANGE) {
            // The replaced product keeps its number, so its riders stay attached to it.
            mainBO.setProductNum(main.existing.getProductNum());
            mainBO.setMasterNum(main.existing.getMasterNum());
        } else {
            numberNew(mainBO, main.lifeBO);
        }
        List<ApplyProductBO> result = new ArrayList<ApplyProductBO>();
        result.add(mainBO);
        // A rider already on the apply keeps its numbers; a new one is placed under the main
        // product, for example main "200" with "210" taken gives the rider "220".
        if (mItems.size() > 1) {
            ProductItem boundItem = mItems.get(1);
            ApplyProductBO boundBO = boundItem.build();
            if (boundItem.existing != null) {
                boundBO.setProductNum(boundItem.existing.getProductNum());
                boundBO.setMasterNum(boundItem.existing.getMasterNum());
            } else {
                List<ApplyProductBO> all = new ArrayList<ApplyProductBO>(mProductList);
                all.add(mainBO);
                boundBO.setMasterNum(mainBO.getProductNum());
                boundBO.setProductNum(nextRiderNum(all, mainBO.getProductNum()));
            }
            result.add(boundBO);
        }

        mDone = true;
        // productBO always lists the main product first and then its bound rider; MFLAG is written
        // only for a change.
        mApplication.setGlobalData("productBO", result);
        mApplication.setGlobalData("PROCONNUM", mainBO.getProductNum());
        if (mType == TYPE_CHANGE) {
            mApplication.setGlobalData("MFLAG", Integer.valueOf(mPosition));
        }
        finish();
    }

    /**
     * Numbers a newly ticked product: a main product (tree level 1) gets the next "X00"; a rider
     * ticked under a product in the tree (selname ending in level digit and parent code) hangs
     * under that parent and gets the next free "XY0" of its group.
     */
    private void numberNew(ApplyProductBO bo, ProductLifeBO lifeBO) {
        // The tag is what selname holds after "code name"; for example product "A01" named "X"
        // with selname "A01 X2B02" gives tag "2B02", level 2 and parent code "B02".
        String tag = "";
        String namePart = lifeBO.getProductCode() + " " + lifeBO.getProductName();
        if (mSelName != null && mSelName.startsWith(namePart)) {
            tag = mSelName.substring(namePart.length());
        }
        ApplyProductBO parent = null;
        // Level 2 means the parent is a main product and level 3 means the parent is a rider; any
        // other tag, or a selname not starting with the product's code and name, numbers the
        // product as a main.
        if (tag.length() > 1 && (tag.charAt(0) == '2' || tag.charAt(0) == '3')) {
            String parentCode = tag.substring(1);
            boolean parentIsMain = tag.charAt(0) == '2';
            for (ApplyProductBO p : mProductList) {
                String num = p.getProductNum();
                if (num == null || !parentCode.equals(codeOf(p))) {
                    continue;
                }
                // A main parent must look like "N00" and a rider parent like "NM0", with both
                // digits 1 to 9; the first entry with the right code and shape wins.
                if (parentIsMain ? num.matches("[1-9]00") : num.matches("[1-9][1-9]0")) {
                    parent = p;
                    break;
                }
            }
        }
        if (parent != null) {
            bo.setMasterNum(parent.getProductNum());
            bo.setProductNum(nextRiderNum(mProductList, parent.getProductNum()));
        } else {
            // Without a parent the number follows the count of entries whose insuType is 1; for
            // example two such entries give "300", and the master number is cleared.
            int mains = 0;
            for (ApplyProductBO p : mProductList) {
                if (p.getInsuType() != null && p.getInsuType() == 1) {
                    mains++;
                }
            }
            bo.setMasterNum(null);
            bo.setProductNum((mains + 1) + "00");
        }
    }

    /**
     * The next "XY0" in the group of the given product number, e.g. "120" when "110" is taken.
     */
    private static String nextRiderNum(List<ApplyProductBO> list, String parentNum) {
        // Keeps the parent's first digit as the group, finds the highest second digit among "XY0"
        // numbers in that group and adds one; parent "200" with "210" and "230" taken gives "240",
        // and with none taken gives "210". Gaps are not reused, and after "290" the result is
        // "2100".
        String group = parentNum.substring(0, 1);
        int max = 0;
        for (ApplyProductBO p : list) {
            String num = p.getProductNum();
            if (num != null && num.startsWith(group) && num.matches("[1-9][1-9]0")) {
                max = Math.max(max, num.charAt(1) - '0');
            }
        }
        return group + (max + 1) + "0";
    }

    /**
     * Entries without a product code are looked up by id in the product database; no id gives
     * null, which never equals a parent code.
     */
    private String codeOf(ApplyProductBO p) {
        if (!StringUtils.isEmpty(p.getProductCode())) {
            return p.getProductCode();
        }
        if (p.getProductId() == null) {
            return null;
        }
        ProductDao dao = ProductDao.getInstance();
        return dao.getProCodeById(dao.getDbManager(this), p.getProductId());
    }

    /**
     * One product on the screen: its terms, its amount, premium or units, and its dividend option.
     */
    private class ProductItem {
        final ProductLifeBO lifeBO;
        final ApplyProductBO existing;
        final View view;
        private final RadioGroup rgCharge;
        private final RadioGroup rgCoverage;
        private final EditText etAmount;
        private final RadioGroup rgOption;
        /**
         * The product's rows, or an empty list when it has none, so the loops below simply run
         * zero times.
         */
        private final List<LifeBasicBO> basics;
        /** Distinct payment terms, and the coverage terms of the chosen payment term. */
        private final List<LifeBasicBO> chargeTerms = new ArrayList<LifeBasicBO>();
        private final List<LifeBasicBO> coverageTerms = new ArrayList<LifeBasicBO>();
        private final List<ProductOptionBO> options = new ArrayList<ProductOptionBO>();

        /**
         * Builds the item's view and fills its radio groups at once, restoring the existing
         * entry's choices on a change; the view is added to the screen by onCreate.
         */
        ProductItem(ProductLifeBO lifeBO, ApplyProductBO existing) {
            this.lifeBO = lifeBO;
            this.existing = existing;
            this.basics = lifeBO.getBasicList() != null ? lifeBO.getBasicList() : new ArrayList<LifeBasicBO>();
            view = getLayoutInflater().inflate(R.layout.einsu_product_info_dialog_item, null);
            ((TextView) view.findViewById(R.id.tv_product_name)).setText(lifeBO.getProductCode() + " " + lifeBO.getProductName());
            rgCharge = (RadioGroup) view.findViewById(R.id.rg_charge_year);
            rgCoverage = (RadioGroup) view.findViewById(R.id.rg_coverage_year);
            etAmount = (EditText) view.findViewById(R.id.et_amount);
            rgOption = (RadioGroup) view.findViewById(R.id.rg_rights_option);
            TextView tvAmount = (TextView) view.findViewById(R.id.tv_amount_label);

            // Payment terms are de-duplicated by charge type and charge year, keeping the first
            // row of each pair, so the row order sets the radio order.
            for (LifeBasicBO b : basics) {
                boolean known = false;
                for (LifeBasicBO c : chargeTerms) {
                    if (same(c.getChargeType(), b.getChargeType()) && same(c.getChargeYear(), b.getChargeYear())) {
                        known = true;
                        break;
                    }
                }
                if (!known) {
                    chargeTerms.add(b);
                }
            }
            // Defaults to the first term; on a change the existing chargeYear and chargeFreq pick
            // it, since build stores the row's charge type in chargeFreq.
            int checkedCharge = 0;
            for (int i = 0; i < chargeTerms.size(); i++) {
                LifeBasicBO b = chargeTerms.get(i);
                addRadio(rgCharge, i, chargeText(b));
                if (existing != null && same(existing.getChargeYear(), b.getChargeYear())
                        && same(existing.getChargeFreq(), b.getChargeType())) {
                    checkedCharge = i;
                }
            }
            // The listener is attached before the default is checked, so that check already fills
            // the coverage terms; the explicit fillCoverage call after it rebuilds them again from
            // scratch.
            rgCharge.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    fillCoverage();
                }
            });
            // With no payment terms nothing is checked, and check reports the product as having no
            // term.
            if (chargeTerms.isEmpty()) {
                view.findViewById(R.id.tv_no_term).setVisibility(View.VISIBLE);
            } else {
                ((RadioButton) rgCharge.getChildAt(checkedCharge)).setChecked(true);
            }
            fillCoverage();
            // The saved coverage is looked for only among the rows of the chosen payment term; if
            // it is not there, nothing is checked unless there is a single choice.
            if (existing != null) {
                for (int i = 0; i < coverageTerms.size(); i++) {
                    LifeBasicBO b = coverageTerms.get(i);
                    if (same(existing.getCoverageYear(), b.getCoverYear()) && same(existing.getCoverageType(), b.getCoverType())) {
                        ((RadioButton) rgCoverage.getChildAt(i)).setChecked(true);
                    }
                }
            }

            // Label, hint and prefill follow the unit type, and toPlainString keeps a stored value
            // such as 1E+5 showing as 100000.
            int unitType = unitType();
            if (isWaiver()) {
                // A waiver's amount is its master's premium, set by the product page.
                view.findViewById(R.id.ll_amount).setVisibility(View.GONE);
            } else if (unitType == UNIT_PREMIUM) {
                tvAmount.setText("保费(元)");
                etAmount.setHint("请输入期交保费");
                if (existing != null && existing.getPremium() != null) {
                    etAmount.setText(existing.getPremium().toPlainString());
                }
            } else if (unitType == UNIT_UNITS) {
                tvAmount.setText("份数");
                etAmount.setHint("请输入份数");
                if (existing != null && existing.getUnits() != null) {
                    etAmount.setText(existing.getUnits().toPlainString());
                }
            } else {
                tvAmount.setText("保额(元)");
                etAmount.setHint("请输入保额");
                if (existing != null && existing.getAmount() != null) {
                    etAmount.setText(existing.getAmount().toPlainString());
                }
            }

            // The radio index doubles as the index into options, which build and check read back
            // through checkedIndex.
            if (lifeBO.getOptionList() != null) {
                options.addAll(lifeBO.getOptionList());
            }
            if (options.isEmpty()) {
                view.findViewById(R.id.ll_rights_option).setVisibility(View.GONE);
            } else {
                for (int i = 0; i < options.size(); i++) {
                    addRadio(rgOption, i, options.get(i).getOptionName());
                    if (existing != null && same(existing.getRightsOption(), options.get(i).getOptionItem())) {
                        ((RadioButton) rgOption.getChildAt(i)).setChecked(true);
                    }
                }
            }
        }

        private void fillCoverage() {
            rgCoverage.setOnCheckedChangeListener(null);
            // Everything is rebuilt on each payment-term change, so a coverage pick made under
            // another term is dropped.
            rgCoverage.removeAllViews();
            coverageTerms.clear();
            LifeBasicBO charge = checkedCharge();
            if (charge == null) {
                return;
            }
            // Only rows with the chosen charge type and year count; duplicates by cover type and
            // year are kept once, first row wins, and the position in coverageTerms becomes the
            // radio's tag.
            for (LifeBasicBO b : basics) {
                if (!same(b.getChargeType(), charge.getChargeType()) || !same(b.getChargeYear(), charge.getChargeYear())) {
                    continue;
                }
                boolean known = false;
                for (LifeBasicBO c : coverageTerms) {
                    if (same(c.getCoverType(), b.getCoverType()) && same(c.getCoverYear(), b.getCoverYear())) {
                        known = true;
                        break;
                    }
                }
                if (!known) {
                    coverageTerms.add(b);
                    addRadio(rgCoverage, coverageTerms.size() - 1, coverageText(b));
                }
            }
            // A single choice is checked for the user; with several nothing is checked and check
            // asks for one.
            if (coverageTerms.size() == 1) {
                ((RadioButton) rgCoverage.getChildAt(0)).setChecked(true);
            }
        }

        private LifeBasicBO checkedCharge() {
            int index = checkedIndex(rgCharge);
            return index < 0 ? null : chargeTerms.get(index);
        }

        private LifeBasicBO checkedBasic() {
            int index = checkedIndex(rgCoverage);
            return index < 0 ? null : coverageTerms.get(index);
        }

        /**
         * Returns the first problem as a message, in the order payment term, coverage term,
         * amount, option, or null when the item is complete.
         */
        String check() {
            String name = lifeBO.getProductCode() + " " + lifeBO.getProductName();
            if (chargeTerms.isEmpty()) {
                return name + "没有可选的缴费期间";
            }
            if (checkedCharge() == null) {
                return "请选择" + name + "的缴费期间";
            }
            if (checkedBasic() == null) {
                return "请选择" + name + "的保障期间";
            }
            if (!isWaiver()) {
                BigDecimal value = amountValue();
                // Empty, unparsable, zero and negative input all fail; "abc" gives null from
                // amountValue.
                if (value == null || value.signum() <= 0) {
                    int unitType = unitType();
                    String what = unitType == UNIT_PREMIUM ? "保费" : unitType == UNIT_UNITS ? "份数" : "保额";
                    return "请输入" + name + "的" + what;
                }
            }
            if (!options.isEmpty() && checkedIndex(rgOption) < 0) {
                return "请选择" + name + "的红利领取方式";
            }
            return null;
        }

        /**
         * The product as the product page lists it. The terms map as the page's own gift products
         * do: chargeFreq takes the term's charge type and chargeType is 5 for charge type 1, else
         * 1.
         */
        ApplyProductBO build() {
            // On a change the entry starts as a clone of the existing one, so fields this method
            // never sets carry over as far as clone copies them; if clone is refused a blank entry
            // is used.
            ApplyProductBO bo = new ApplyProductBO();
            if (existing != null) {
                try {
                    bo = (ApplyProductBO) existing.clone();
                } catch (CloneNotSupportedException e) {
                    bo = new ApplyProductBO();
                }
            }
            bo.setProductId(lifeBO.getProductId());
            bo.setProductCode(lifeBO.getProductCode());
            bo.setProductName(lifeBO.getProductName());
            bo.setProductAbbr(lifeBO.getProductAbbr());
            bo.setInsuType(lifeBO.getInsuType());
            bo.setIsWaiver(lifeBO.getIsWaiver() == null ? 0 : lifeBO.getIsWaiver());
            bo.setExempt(lifeBO.getExempt());

            // Never null here as long as check passed first, which confirm guarantees before
            // calling build.
            LifeBasicBO basic = checkedBasic();
            Integer chargeType = basic.getChargeType();
            bo.setChargeYear(basic.getChargeYear());
            bo.setChargeFreq(chargeType);
            bo.setChargeType(chargeType != null && chargeType == 1 ? 5 : 1);
            bo.setCoverageYear(basic.getCoverYear());
            bo.setCoverageType(basic.getCoverType());
            bo.setDrawFreq(basic.getDrawFreq());
            bo.setDrawFstType(basic.getDrawFstType());
            bo.setDrawFstYear(basic.getDrawFstYear());
            bo.setDrawLstType(basic.getDrawLstType());
            bo.setDrawLstYear(basic.getDrawLstYear());
            bo.setDrawEnsure(basic.getDrawEnsure());

            if (!isWaiver()) {
                BigDecimal value = amountValue();
                int unitType = unitType();
                if (unitType == UNIT_PREMIUM) {
                    bo.setPremium(value);
                    // A new premium-based entry gets no amount, while a changed one keeps the
                    // amount from its clone.
                    if (existing == null) {
                        bo.setAmount(null);
                    }
                } else if (unitType == UNIT_UNITS) {
                    bo.setUnits(value);
                    // The amount is units times the unit amount, for example 3 units at 1000 gives
                    // 3000; without a base rate or unit amount the amount is left as it was.
                    if (lifeBO.getBaseRate() != null && lifeBO.getBaseRate().getUnitAmount() != null) {
                        bo.setAmount(lifeBO.getBaseRate().getUnitAmount().multiply(value));
                    }
                } else {
                    bo.setAmount(value);
                    // Likewise, a new amount-based entry gets no premium, while a changed one
                    // keeps the premium from its clone.
                    if (existing == null) {
                        bo.setPremium(null);
                    }
                }
            }
            // With no option checked, rightsOption stays as it was: the clone's value on a change,
            // unset for a new entry.
            int option = checkedIndex(rgOption);
            if (option >= 0) {
                bo.setRightsOption(options.get(option).getOptionItem());
            }

            // Every built entry, main or rider, is tied to the apply's first insured.
            ApplyCustomerBO insured = firstInsured();
            if (insured != null) {
                bo.setInsuNo(insured.getInsuNo());
                bo.setInsuCustId(insured.getAppCustId());
            }
            return bo;
        }

        private boolean isWaiver() {
            return lifeBO.getIsWaiver() != null && lifeBO.getIsWaiver() == 1;
        }

        /**
         * A null applyUnitType counts as UNIT_AMOUNT.
         */
        private int unitType() {
            return lifeBO.getApplyUnitType() == null ? UNIT_AMOUNT : lifeBO.getApplyUnitType();
        }

        /**
         * Plain BigDecimal parsing, so "1,000" or "1万" give null and fail the check.
         */
        private BigDecimal amountValue() {
            String text = etAmount.getText().toString().trim();
            if (StringUtils.isEmpty(text)) {
                return null;
            }
            try {
                return new BigDecimal(text);
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }

    private ApplyCustomerBO firstInsured() {
        if (mApplyBO == null || mApplyBO.getDetail() == null || mApplyBO.getDetail().getInsuList() == null
                || mApplyBO.getDetail().getInsuList().isEmpty()) {
            return null;
        }
        return mApplyBO.getDetail().getInsuList().get(0);
    }

    private void addRadio(RadioGroup group, int index, String text) {
        RadioButton rb = (RadioButton) getLayoutInflater().inflate(R.layout.einsu_product_info_dialog_year_radiobutton, group, false);
        // Generated ids keep the radios apart within their group; checkedIndex reads back the
        // index tag, not the id.
        rb.setId(View.generateViewId());
        rb.setTag(index);
        rb.setText(text);
        group.addView(rb);
    }

    /**
     * Returns -1 when nothing is checked or the checked view has no tag.
     */
    private static int checkedIndex(RadioGroup group) {
        int id = group.getCheckedRadioButtonId();
        if (id == View.NO_ID) {
            return -1;
        }
        View rb = group.findViewById(id);
        return rb == null || rb.getTag() == null ? -1 : (Integer) rb.getTag();
    }

    /** "趸交" for year 0, "至N岁" for charge type 3, else "N年". */
    private static String chargeText(LifeBasicBO b) {
        // A null year is shown the same as year 0.
        Integer year = b.getChargeYear();
        if (year == null || year == 0) {
            return "趸交";
        }
        if (b.getChargeType() != null && b.getChargeType() == 3) {
            return "交至" + year + "岁";
        }
        return year + "年交";
    }

    /** "保终身" for year 0, "至N岁" for cover type 3, else "N年". */
    private static String coverageText(LifeBasicBO b) {
        // A null year is shown the same as year 0.
        Integer year = b.getCoverYear();
        if (year == null || year == 0) {
            return "保终身";
        }
        if (b.getCoverType() != null && b.getCoverType() == 3) {
            return "保至" + year + "岁";
        }
        return "保" + year + "年";
    }

    /**
     * Null-safe equality where two nulls count as equal, so rows missing the same type still match
     * each other.
     */
    private static boolean same(Integer a, Integer b) {
        return a == null ? b == null : a.equals(b);
    }
}
