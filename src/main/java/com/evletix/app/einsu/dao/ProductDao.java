/*
 * Keeps an insurance product catalogue in a local SQLite database through xUtils. The Save methods
 * flatten downloaded ProductLifeBO and ProductRiderBO objects, with their nested basics, patterns,
 * base rates and options, into rows built from string values, and the get methods read those rows
 * back into business objects. Each save drops its table before writing, so a successful save
 * leaves only the newly saved rows. Missing values are written as the text "null" and the readers
 * turn that text back into Java null, so writers and readers must keep the same sentinel. The save
 * methods and getAllProductLifeBO close the DbManager they receive, so each of those calls needs a
 * manager obtained again from getDbManager.
 */
package com.evletix.app.einsu.dao;

import android.content.Context;
import android.database.Cursor;

import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.intserv.einsu.product.bmodel.LifeBasicBO;
import com.evletix.intserv.einsu.product.bmodel.ProductBaseRate;
import com.evletix.intserv.einsu.product.bmodel.ProductLifeBO;
import com.evletix.intserv.einsu.product.bmodel.ProductOptionBO;
import com.evletix.intserv.einsu.product.bmodel.ProductPatternBO;
import com.evletix.intserv.einsu.product.bmodel.ProductRiderBO;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * Holds no database handle of its own: every method works on the DbManager the caller passes in,
 * and the only instance state is the row lists the save methods build.
 */
public class ProductDao {
    /**
     * Created eagerly when the class is loaded, so getInstance needs no locking and never returns
     * null.
     */
    private static ProductDao dao = new ProductDao();
    /**
     *     数据库缓存表
     */
    private List<ProductLife> DbproductLifes;
    /**
     * Like DbproductLifes, each of these lists holds the rows built by the latest call of its save
     * method; the method assigns a new list every time, so rows from an earlier call are not
     * written again.
     */
    private List<LifeBasic> DbLifeBasics;
    private List<ProductPattern> DbProductPatterns;
    private List<ProductBase> DbProductBaseRates;
    private List<ProductRider> DbProductRiderBOs;
    private List<ProductOption> DbProductOptions;

    /**
     * Private so that the static instance returned by getInstance is the only one.
     */
    private ProductDao() {

    }
    //单例
    public static ProductDao getInstance() {
        // Every caller shares this one object, so the synchronized save methods lock on the same
        // monitor and cannot run at the same time.
        return dao;
    }

    /**
     * 获取数据库
     *
     * @param context
     * @return
     */
    public DbManager getDbManager(Context context) {
        // Every call describes the same database, PRODUCT.db at version 1, and hands the config to
        // x.getDb, which opens the file or returns the manager xUtils already has for it.
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                .setDbName("PRODUCT.db")
                .setDbVersion(1)
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    // Write-ahead logging is switched on each time the database is opened, which
                    // lets reads proceed while a write is in progress on another connection.
                    @Override
                    public void onDbOpened(DbManager db) {
                        // 开启WAL
                        db.getDatabase().enableWriteAheadLogging();
                    }
                })
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    // xUtils calls this only when the version stored in the file is lower than the
                    // one set above; the body is empty, so no schema migration happens here.
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {

                    }
                });
        // Stays null when x.getDb throws DbException, which is only printed; every method of this
        // class dereferences the manager it is given, so passing a null result on leads to a
        // NullPointerException there.
        DbManager db = null;
        try {
            db = x.getDb(daoConfig);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return db;
    }

    /**
     * 存储主险产品
     *
     * @param productLifes
     */
    public synchronized void SaveProductLife(List<ProductLifeBO> productLifes,DbManager manager) {
        //一定要重新new 否则会覆盖
        DbproductLifes = new ArrayList<>();

        // The list field was just replaced with a new one, so only the products of this call are
        // saved. An empty input list writes no rows, but the table below is still dropped.
        for (int i = 0; i < productLifes.size(); i++) {
            ProductLifeBO lifeBO = productLifes.get(i);
            //临时表
            ProductLife life = new ProductLife();
            // _id is the 1-based position in the input list, e.g. the third product gets "3"; it
            // is not the productId, so the same product saved in a different order gets a
            // different _id.
            life.set_id(i + 1 + "");
            life.setUpDateTime(TimeUtils.getNowTime("yyyy-MM-dd"));
            // Concatenating with "" turns a null getter result into the four-character text
            // "null". The readers parse these columns with Integer.parseInt or Long.parseLong
            // without checking for "null", so a missing value here makes reading fail later.
            life.setProductId(lifeBO.getProductId() + "");
            life.setProductCode(lifeBO.getProductCode() + "");
            life.setProductName(lifeBO.getProductName() + "");
            life.setProductAbbr(lifeBO.getProductAbbr() + "");
            life.setIsMaster(lifeBO.getIsMaster() + "");
            life.setInsuType(lifeBO.getInsuType() + "");
            life.setBusiType(lifeBO.getBusiType() + "");
            life.setApplyUnitType(lifeBO.getApplyUnitType() + "");
            life.setIsWaiver(lifeBO.getIsWaiver() + "");
            life.setInvestType(lifeBO.getInvestType() + "");
            life.setIsAutoRenew(lifeBO.getIsAutoRenew() + "");
            // From here on the columns are the optional ones: the same "null" text is written on
            // purpose, and every reader except getAllMasterLifeBO checks for exactly that text and
            // restores a Java null instead of parsing it.
            life.setHaveExemptLiab(lifeBO.getHaveExemptLiab() == null ? "null" : lifeBO.getHaveExemptLiab() + "");
            life.setBenefitCate(lifeBO.getBenefitCate() == null ? "null" : lifeBO.getBenefitCate() + "");
            life.setBenefitCateUw(lifeBO.getBenefitCateUw() == null ? "null" : lifeBO.getBenefitCateUw() + "");
            life.setAssumpsitCode(lifeBO.getAssumpsitCode() == null ? "null" : lifeBO.getAssumpsitCode() + "");
            life.setChooseTimes(lifeBO.getChooseTimes() == null ? "null" : lifeBO.getChooseTimes() + "");
            life.setHaveSubsidyLiab(lifeBO.getHaveSubsidyLiab() == null ? "null" : lifeBO.getHaveSubsidyLiab() + "");
            life.setInvestPurpose(lifeBO.getInvestPurpose() == null ? "null" : lifeBO.getInvestPurpose() + "");
            life.setApplyCate(lifeBO.getApplyCate() == null ? "null" : lifeBO.getApplyCate() + "");
            life.setMoneyId(lifeBO.getMoneyId() == null ? "null" : lifeBO.getMoneyId() + "");

            // exempt is read back as a string, so any stored text except "null" is returned
            // unchanged.
            life.setExempt(lifeBO.getExempt() == null ? "null" : lifeBO.getExempt() + "");
            DbproductLifes.add(life);
        }

        // Dropping first makes the saved list replace everything from earlier saves instead of
        // adding to it; if the drop succeeds but the save throws, the error is only printed and
        // the earlier rows are gone.
        try {
            manager.dropTable(ProductLife.class);
            manager.save(DbproductLifes);
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            try {
                // The manager is closed on every path, including after a DbException, so the
                // caller must not reuse it for the next save or query.
                manager.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 存储主一级数组
     *
     * @param productLifes
     */
    public synchronized void SaveLifeBasic(List<ProductLifeBO> productLifes,DbManager manager) {
        // Basic rows are collected across all products into one list and saved in a single call
        // after the loop.
        DbLifeBasics = new ArrayList<>();
        for (int i = 0; i < productLifes.size(); i++) {
            ProductLifeBO lifeBO = productLifes.get(i);
            List<LifeBasicBO> basicLifes = lifeBO.getBasicList();
            // A product without a basic list contributes no rows instead of failing.
            if (basicLifes != null) {
                for (int j = 0; j < basicLifes.size(); j++) {
                    LifeBasicBO basicLife = basicLifes.get(j);
                    //临时表
                    LifeBasic basic = new LifeBasic();
                    // _id joins the 0-based product index and the 0-based basic index with a dot,
                    // e.g. the second basic of the first product is "0.1". The dot keeps ids
                    // unique, since "1.10" and "11.0" differ.
                    basic.set_id(i + "" + "." + j);
                    basic.setBasicId(basicLife.getBasicId() + "");
                    // productId comes from the basic object itself, not from its parent product,
                    // so getAllLifeBasicBO finds the row under whatever id the basic carries.
                    basic.setProductId(basicLife.getProductId() + "");
                    // chargeFreq and the draw columns are read back with a "null" check, while
                    // chargeType, chargeYear, coverType and coverYear are parsed directly, so a
                    // null in those four makes getAllLifeBasicBO fail for that product.
                    basic.setChargeFreq(basicLife.getChargeFreq() + "");
                    basic.setChargeType(basicLife.getChargeType() + "");
                    basic.setChargeYear(basicLife.getChargeYear() + "");
                    basic.setCoverType(basicLife.getCoverType() + "");
                    basic.setCoverYear(basicLife.getCoverYear() + "");
                    basic.setDrawFreq(basicLife.getDrawFreq() + "");
                    basic.setDrawFstType(basicLife.getDrawFstType() + "");
                    basic.setDrawFstYear(basicLife.getDrawFstYear() + "");
                    basic.setDrawLstType(basicLife.getDrawLstType() + "");
                    basic.setDrawLstYear(basicLife.getDrawLstYear() + "");
                    basic.setDrawEnsure(basicLife.getDrawEnsure() + "");
                    basic.setUpDateTime(TimeUtils.getNowTime("yyyy-MM-dd"));
                    DbLifeBasics.add(basic);
                }
            }
        }
        try {
            manager.dropTable(LifeBasic.class);
            manager.save(DbLifeBasics);
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            try {
                manager.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 存储主一级例外
     *
     * @param productLifes
     */
    public synchronized void SaveProductPattern(List<ProductLifeBO> productLifes,DbManager manager) {
        DbProductPatterns = new ArrayList<>();

        for (int i = 0; i < productLifes.size(); i++) {
            ProductLifeBO lifeBO = productLifes.get(i);
            // Each product must carry a pattern: a null one throws NullPointerException inside the
            // loop, before the try block, so the exception reaches the caller and the old table is
            // left untouched.
            ProductPatternBO patternBO = lifeBO.getPattern();
            // One pattern row per product, keyed by the parent's productId, which is what
            // getProductPatternBO queries by.
            Long productId = lifeBO.getProductId();
            ProductPattern pattern = new ProductPattern();
            pattern.set_id(i + 1 + "");
            pattern.setProductId(productId + "");
            // getProductPatternBO parses all six vary columns with Integer.parseInt, so each must
            // be present; a null here is stored as "null" and fails on read.
            pattern.setVaryCharge(patternBO.getVaryCharge() + "");
            pattern.setVaryCover(patternBO.getVaryCover() + "");
            pattern.setVaryDrawFst(patternBO.getVaryDrawFst() + "");
            pattern.setVaryDrawLst(patternBO.getVaryDrawLst() + "");
            pattern.setVaryDrawEnsure(patternBO.getVaryDrawEnsure() + "");
            pattern.setVaryRightsOption(patternBO.getVaryRightsOption() + "");
            pattern.setUpDateTime(TimeUtils.getNowTime("yyyy-MM-dd"));
            DbProductPatterns.add(pattern);
        }
        try {
            manager.dropTable(ProductPattern.class);
            manager.save(DbProductPatterns);
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            try {
                manager.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 存储BaseRate
     *
     * @param productLifes
     */
    public synchronized void SaveProductBaseRate(List<ProductLifeBO> productLifes,DbManager manager) {
        DbProductBaseRates = new ArrayList<>();

        for (int i = 0; i < productLifes.size(); i++) {
            ProductLifeBO lifeBO = productLifes.get(i);
            // Each product must carry a base rate; a null one throws NullPointerException inside
            // the loop, before the old table is dropped.
            ProductBaseRate baseRates = lifeBO.getBaseRate();
            Long productId = lifeBO.getProductId();
            ProductBase baseRate = new ProductBase();
            baseRate.set_id(i + 1 + "");
            baseRate.setProductId(productId + "");
            // The amount is stored with toString and read back with new BigDecimal, so an exact
            // decimal round-trips, e.g. 1000.50 is stored as "1000.50" and read back with the same
            // value and scale.
            baseRate.setUnitAmount(baseRates.getUnitAmount() == null ? "null" : baseRates.getUnitAmount().toString());
            baseRate.setUnitOncePrem(baseRates.getUnitOncePrem() == null ? "null" : baseRates.getUnitOncePrem().toString());
            baseRate.setUnitAnnuPrem(baseRates.getUnitAnnuPrem() == null ? "null" : baseRates.getUnitAnnuPrem().toString());
            baseRate.setLifeRiskRate(baseRates.getLifeRiskRate() == null ? "null" : baseRates.getLifeRiskRate().toString());
            baseRate.setAcciRiskRate(baseRates.getAcciRiskRate() == null ? "null" : baseRates.getAcciRiskRate().toString());
            baseRate.setIllRiskRate(baseRates.getIllRiskRate() == null ? "null" : baseRates.getIllRiskRate().toString());
            baseRate.setDeathRiskRate(baseRates.getDeathRiskRate() == null ? "null" : baseRates.getDeathRiskRate().toString());
            baseRate.setUpDateTime(TimeUtils.getNowTime("yyyy-MM-dd"));
            DbProductBaseRates.add(baseRate);
        }
        try {
            manager.dropTable(ProductBase.class);
            manager.save(DbProductBaseRates);
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            try {
                manager.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 存储主一级附加险
     *
     * @param productRiders
     */
    public synchronized void SaveProductRider(List<ProductRiderBO> productRiders,DbManager manager) {
        //需要重新new
        DbProductRiderBOs = new ArrayList<>();

        // Riders come as their own flat list rather than nested in the products, and each row
        // links one master productId to one rider productId.
        for (int i = 0; i < productRiders.size(); i++) {
            ProductRiderBO pRiderBO = productRiders.get(i);
            ProductRider pRider = new ProductRider();
            // Same 1-based position scheme as the product table, e.g. the first rider row gets
            // "1".
            pRider.set_id(i + 1 + "");
            pRider.setMasterProductId(pRiderBO.getMasterProductId() + "");
            pRider.setMasterIsMaster(pRiderBO.getMasterIsMaster() + "");
            pRider.setRiderProductId(pRiderBO.getRiderProductId() + "");
            pRider.setRiderIsRider(pRiderBO.getRiderIsRider() + "");
            // bindDegree is read by two methods: getAllMMLifeBO skips riders whose value is the
            // text "2", and getRiderProductId selects exactly those with 2.
            pRider.setBindDegree(pRiderBO.getBindDegree() + "");
            pRider.setEqualChargeFreq(pRiderBO.getEqualChargeFreq() + "");
            pRider.setEqualChargeType(pRiderBO.getEqualChargeType() + "");
            pRider.setEqualChargeYear(pRiderBO.getEqualChargeYear() + "");
            pRider.setEqualCoverType(pRiderBO.getEqualCoverType() + "");
            pRider.setEqualCoverYear(pRiderBO.getEqualCoverYear() + "");
            pRider.setEqualUnits(pRiderBO.getEqualUnits() + "");
            pRider.setMinMasterAnnuPrem(pRiderBO.getMinMasterAnnuPrem() == null ? "null" : pRiderBO.getMinMasterAnnuPrem().toString());
            pRider.setMinMasterOncePrem(pRiderBO.getMinMasterOncePrem() == null ? "null" : pRiderBO.getMinMasterOncePrem().toString());
            pRider.setMinMasterAmount(pRiderBO.getMinMasterAmount() == null ? "null" : pRiderBO.getMinMasterAmount().toString());
            pRider.setMaxMasterAmount(pRiderBO.getMaxMasterAmount() == null ? "null" : pRiderBO.getMaxMasterAmount().toString());
            pRider.setMinPremiumRatio(pRiderBO.getMinPremiumRatio() == null ? "null" : pRiderBO.getMinPremiumRatio().toString());
            pRider.setMaxPremiumRatio(pRiderBO.getMaxPremiumRatio() == null ? "null" : pRiderBO.getMaxPremiumRatio().toString());
            // These two ratios are what getChildProduct, getAllMasterLifeBO and getAllMMLifeBO
            // compare against -1 to decide which riders to return; a missing ratio is stored as
            // "null", which none of those checks treats as -1.
            pRider.setMinAmountRatio(pRiderBO.getMinAmountRatio() == null ? "null" : pRiderBO.getMinAmountRatio().toString());
            pRider.setMaxAmountRatio(pRiderBO.getMaxAmountRatio() == null ? "null" : pRiderBO.getMaxAmountRatio().toString());
            pRider.setMinAmount(pRiderBO.getMinAmount() == null ? "null" : pRiderBO.getMinAmount().toString());
            pRider.setMaxAmount(pRiderBO.getMaxAmount() == null ? "null" : pRiderBO.getMaxAmount().toString());
            pRider.setUpDateTime(TimeUtils.getNowTime("yyyy-MM-dd"));
            DbProductRiderBOs.add(pRider);
        }
        try {
            manager.dropTable(ProductRider.class);
            manager.save(DbProductRiderBOs);
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            try {
                manager.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 存储定制类型数组
     * @param productLifes
     * @param manager
     */
    public synchronized void SaveProductOption(List<ProductLifeBO> productLifes,DbManager manager) {
        DbProductOptions = new ArrayList<>();
        for (int i = 0; i < productLifes.size(); i++) {
            ProductLifeBO lifeBO = productLifes.get(i);
            List<ProductOptionBO>  optionBOs = lifeBO.getOptionList();
            // A product without an option list contributes no rows.
            if (optionBOs != null) {
                for (int j = 0; j < optionBOs.size(); j++) {
                    ProductOptionBO optionBO = optionBOs.get(j);
                    //临时表
                    ProductOption option = new ProductOption();
                    // Uses the same dot-joined 0-based ids as the basic rows, e.g. the third
                    // option of the second product is "1.2".
                    option.set_id(i + "" + "." + j);
                    option.setOptionId(optionBO.getOptionId() + "");
                    // productId comes from the option object, and getProductOption looks options
                    // up by that column.
                    option.setProductId(optionBO.getProductId() + "");
                    option.setOptionType(optionBO.getOptionType() + "");
                    option.setOptionItem(optionBO.getOptionItem() + "");
                    option.setOptionName(optionBO.getOptionName() + "");
                    option.setOptionDesc(optionBO.getOptionDesc() + "");
                    option.setOptionDesc(optionBO.getOptionDesc() + "");
                    option.setUpDateTime(TimeUtils.getNowTime("yyyy-MM-dd"));
                    DbProductOptions.add(option);
                }
            }
        }

        try {
            manager.dropTable(ProductOption.class);
            manager.save(DbProductOptions);
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            try {
                manager.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取所有PROLifeBO
     *
     * @param manager
     * @return
     */
    public List<ProductLifeBO> getAllProductLifeBO(DbManager manager,Integer mApplyCate,Integer mMoneyId) {
        // Each returned product is rebuilt from one ProductLife row plus four more queries for its
        // basics, pattern, base rate and options. A DbException stops the loop, and the products
        // built so far are still returned.
        List<ProductLifeBO> productLifeBOList = new ArrayList<>();
        try {
            Cursor cursor;
            // mApplyCate is unboxed for this comparison, so it must not be null. With mApplyCate 2
            // and mMoneyId 1 the query becomes "... where insuType=1 and applyCate=2 and
            // moneyId=1"; any other category ignores mMoneyId.
            if (mApplyCate == 2) {
                cursor = manager.execQuery("select * from ProductLife where insuType=1 and applyCate=" + mApplyCate + " and moneyId=" + mMoneyId);
            } else {
                cursor = manager.execQuery("select * from ProductLife where insuType=1 and applyCate=" + mApplyCate);
            }
            // One ProductLifeBO is built per matching row, in the order SQLite returns them.
            while (cursor.moveToNext()) {
                ProductLifeBO productLifeBO = new ProductLifeBO();
                String productId = cursor.getString(cursor.getColumnIndex("productId"));
                // productId is parsed once here and reused as the key for the four sub-queries
                // below.
                Long id = Long.parseLong(productId);
                productLifeBO.setProductId(id);
                productLifeBO.setProductCode(cursor.getString(cursor.getColumnIndex("productCode")));
                productLifeBO.setProductName(cursor.getString(cursor.getColumnIndex("productName")));
                productLifeBO.setProductAbbr(cursor.getString(cursor.getColumnIndex("productAbbr")));
                // These required columns are parsed without a "null" check, so a row saved with a
                // missing value here throws NumberFormatException, which the DbException catch
                // does not handle.
                productLifeBO.setIsMaster(Integer.parseInt(cursor.getString(cursor.getColumnIndex("isMaster"))));
                productLifeBO.setInsuType(Integer.parseInt(cursor.getString(cursor.getColumnIndex("insuType"))));
                productLifeBO.setBusiType(Integer.parseInt(cursor.getString(cursor.getColumnIndex("busiType"))));
                productLifeBO.setApplyUnitType(Integer.parseInt(cursor.getString(cursor.getColumnIndex("applyUnitType"))));
                productLifeBO.setIsWaiver(Integer.parseInt(cursor.getString(cursor.getColumnIndex("isWaiver"))));
                productLifeBO.setInvestType(Integer.parseInt(cursor.getString(cursor.getColumnIndex("investType"))));
                productLifeBO.setIsAutoRenew(Integer.parseInt(cursor.getString(cursor.getColumnIndex("isAutoRenew"))));
                String HaveExemptLiab = cursor.getString(cursor.getColumnIndex("haveExemptLiab"));
                // Optional columns: the stored text "null" becomes a Java null, and any other
                // value must be a valid integer.
                productLifeBO.setHaveExemptLiab(HaveExemptLiab.equals("null") ? null : Integer.parseInt(HaveExemptLiab));
                String BenefitCate = cursor.getString(cursor.getColumnIndex("benefitCate"));
                productLifeBO.setBenefitCate(BenefitCate.equals("null") ? null : Integer.parseInt(BenefitCate));
                String BenefitCateUw = cursor.getString(cursor.getColumnIndex("benefitCateUw"));
                productLifeBO.setBenefitCateUw(BenefitCateUw.equals("null") ? null : Integer.parseInt(BenefitCateUw));
                String AssumpsitCode = cursor.getString(cursor.getColumnIndex("assumpsitCode"));
                productLifeBO.setAssumpsitCode(AssumpsitCode.equals("null") ? null : AssumpsitCode);
                String ChooseTimes = cursor.getString(cursor.getColumnIndex("chooseTimes"));
                productLifeBO.setChooseTimes(ChooseTimes.equals("null") ? null : Integer.parseInt(ChooseTimes));
                String HaveSubsidyLiab = cursor.getString(cursor.getColumnIndex("haveSubsidyLiab"));
                productLifeBO.setHaveSubsidyLiab(HaveSubsidyLiab.equals("null") ? null : Integer.parseInt(HaveSubsidyLiab));
                String InvestPurpose = cursor.getString(cursor.getColumnIndex("investPurpose"));
                productLifeBO.setInvestPurpose(InvestPurpose.equals("null") ? null : Integer.parseInt(InvestPurpose));
                String ApplyCate = cursor.getString(cursor.getColumnIndex("applyCate"));
                productLifeBO.setApplyCate(ApplyCate.equals("null") ? null : Integer.parseInt(ApplyCate));
                String MoneyId = cursor.getString(cursor.getColumnIndex("moneyId"));
                productLifeBO.setMoneyId(MoneyId.equals("null") ? null : Integer.parseInt(MoneyId));

                String Exempt = cursor.getString(cursor.getColumnIndex("exempt"));
                productLifeBO.setExempt(Exempt.equals("null") ? null : Exempt);
                // The sub-loaders run on the same manager while this cursor is still open; they
                // close only their own cursors, so the manager is still usable when the loop goes
                // on.
                List<LifeBasicBO> basicBOs = getAllLifeBasicBO(manager, id);
                productLifeBO.setBasicList(basicBOs);
                ProductPatternBO patternBO = getProductPatternBO(manager, id);
                productLifeBO.setPattern(patternBO);
                ProductBaseRate rateBO = getProductBaseRate(manager, id);
                productLifeBO.setBaseRate(rateBO);
                List<ProductOptionBO> optionBOs = getProductOption(manager, id);
                productLifeBO.setOptionList(optionBOs);
                productLifeBOList.add(productLifeBO);
            }
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            try {
                // The manager is closed even when the query succeeds, so it cannot serve another
                // query after this returns.
                manager.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return productLifeBOList;
    }


    /**
     * 获取主险下可选附加险（限额比例不为-1）的数量
     */
    public int getChildProduct(DbManager manager,long prodId) {
        // Stays 0 when the query throws DbException, so a failed query looks the same as a master
        // without riders.
        int count = 0;
        try {
            // Counts product rows whose id is among the riders of prodId, leaving out riders with
            // either ratio equal to -1. IN counts each product once, so two rider rows naming the
            // same rider product still add 1.
            final Cursor mCursor = manager.execQuery("select productCode from ProductLife where productId in " +
                    "(select riderProductId from ProductRider where masterProductId = " + prodId + " and (minAmountRatio != -1 and maxAmountRatio != -1))");
            count = mCursor.getCount();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return count;
    }


    /**
     * 获取主险下可选附加险（限额比例不为-1）
     */
    public List<ProductLifeBO> getAllMasterLifeBO(DbManager manager,Integer mApplyCate,Integer mMoneyId,long prodId ) {
        // Unlike getAllProductLifeBO this query has no insuType filter, and the manager is left
        // open for the caller.
        List<ProductLifeBO> productLifeBOList = new ArrayList<>();
        try {
            Cursor cursor;
            // With prodId 101, mApplyCate 2 and mMoneyId 1, this keeps products that are riders of
            // 101 with neither ratio -1, in apply category 2 and money id 1.
            if (mApplyCate == 2) {
                cursor = manager.execQuery("select * from ProductLife where productId in " +
                        "(select riderProductId from ProductRider where masterProductId = " + prodId + " and (minAmountRatio != -1 and maxAmountRatio != -1))"
                         + " and applyCate=" + mApplyCate + " and moneyId=" + mMoneyId);
            } else {
                cursor = manager.execQuery("select * from ProductLife where productId in " +
                        "(select riderProductId from ProductRider where masterProductId = " + prodId + " and (minAmountRatio != -1 and maxAmountRatio != -1))"
                        + " and applyCate=" + mApplyCate);
            }
            // An empty result skips the loop and returns an empty list.
            if(cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ProductLifeBO productLifeBO = new ProductLifeBO();
                    productLifeBO.setProductId(Long.parseLong(cursor.getString(cursor.getColumnIndex("productId"))));
                    productLifeBO.setProductCode(cursor.getString(cursor.getColumnIndex("productCode")));
                    productLifeBO.setProductName(cursor.getString(cursor.getColumnIndex("productName")));
                    productLifeBO.setProductAbbr(cursor.getString(cursor.getColumnIndex("productAbbr")));
                    productLifeBO.setIsMaster(Integer.parseInt(cursor.getString(cursor.getColumnIndex("isMaster"))));
                    productLifeBO.setInsuType(Integer.parseInt(cursor.getString(cursor.getColumnIndex("insuType"))));
                    productLifeBO.setBusiType(Integer.parseInt(cursor.getString(cursor.getColumnIndex("busiType"))));
                    productLifeBO.setApplyUnitType(Integer.parseInt(cursor.getString(cursor.getColumnIndex("applyUnitType"))));
                    productLifeBO.setIsWaiver(Integer.parseInt(cursor.getString(cursor.getColumnIndex("isWaiver"))));
                    productLifeBO.setInvestType(Integer.parseInt(cursor.getString(cursor.getColumnIndex("investType"))));
                    productLifeBO.setIsAutoRenew(Integer.parseInt(cursor.getString(cursor.getColumnIndex("isAutoRenew"))));
                    String HaveExemptLiab = cursor.getString(cursor.getColumnIndex("haveExemptLiab"));
                    // Optional columns here are tested with StringUtils.isEmpty, not with the
                    // "null" comparison the other readers use; any value isEmpty does not treat as
                    // empty is passed to Integer.parseInt.
                    productLifeBO.setHaveExemptLiab(StringUtils.isEmpty(HaveExemptLiab) ? null : Integer.parseInt(HaveExemptLiab));
                    String BenefitCate = cursor.getString(cursor.getColumnIndex("benefitCate"));
                    productLifeBO.setBenefitCate(StringUtils.isEmpty(BenefitCate) ? null : Integer.parseInt(BenefitCate));
                    String BenefitCateUw = cursor.getString(cursor.getColumnIndex("benefitCateUw"));
                    productLifeBO.setBenefitCateUw(StringUtils.isEmpty(BenefitCateUw) ? null : Integer.parseInt(BenefitCateUw));
                    String AssumpsitCode = cursor.getString(cursor.getColumnIndex("assumpsitCode"));
                    productLifeBO.setAssumpsitCode(StringUtils.isEmpty(AssumpsitCode) ? null : AssumpsitCode);
                    String ChooseTimes = cursor.getString(cursor.getColumnIndex("chooseTimes"));
                    productLifeBO.setChooseTimes(StringUtils.isEmpty(ChooseTimes) ? null : Integer.parseInt(ChooseTimes));
                    String HaveSubsidyLiab = cursor.getString(cursor.getColumnIndex("haveSubsidyLiab"));
                    productLifeBO.setHaveSubsidyLiab(StringUtils.isEmpty(HaveSubsidyLiab) ? null : Integer.parseInt(HaveSubsidyLiab));
                    String InvestPurpose = cursor.getString(cursor.getColumnIndex("investPurpose"));
                    productLifeBO.setInvestPurpose(StringUtils.isEmpty(InvestPurpose) ? null : Integer.parseInt(InvestPurpose));
                    String ApplyCate = cursor.getString(cursor.getColumnIndex("applyCate"));
                    productLifeBO.setApplyCate(StringUtils.isEmpty(ApplyCate) ? null : Integer.parseInt(ApplyCate));
                    String MoneyId = cursor.getString(cursor.getColumnIndex("moneyId"));
                    productLifeBO.setMoneyId(StringUtils.isEmpty(MoneyId) ? null : Integer.parseInt(MoneyId));

                    String Exempt = cursor.getString(cursor.getColumnIndex("exempt"));
                    // exempt alone keeps the "null" comparison, so the stored text "null" still
                    // becomes a Java null here.
                    productLifeBO.setExempt(Exempt.equals("null") ? null : Exempt);
                    String proID = cursor.getString(cursor.getColumnIndex("productId"));
                    // The productId column is read and parsed a second time to key the four
                    // sub-queries.
                    Long id = Long.parseLong(proID);
                    List<LifeBasicBO> basicBOs = getAllLifeBasicBO(manager, id);
                    productLifeBO.setBasicList(basicBOs);
                    ProductPatternBO patternBO = getProductPatternBO(manager, id);
                    productLifeBO.setPattern(patternBO);
                    ProductBaseRate rateBO = getProductBaseRate(manager, id);
                    productLifeBO.setBaseRate(rateBO);
                    List<ProductOptionBO> optionBOs = getProductOption(manager, id);
                    productLifeBO.setOptionList(optionBOs);
                    productLifeBOList.add(productLifeBO);
                }
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
        return productLifeBOList;
    }

    /**
     * 获取主险下非绑定（bindDegree不为2）的可选附加险
     */
    public List<ProductLifeBO> getAllMMLifeBO(DbManager manager,long prodId ) {
       // Filters in memory instead of in SQL: both tables are loaded whole and every rider row is
       // matched against every product row.
       List<ProductLifeBO> productLifeBOList = new ArrayList<>();
        try {
            // findAll maps each table row to its entity, so the getters below return the stored
            // strings, including the "null" sentinel.
            List<ProductLife> productLifeList = manager.findAll(ProductLife.class);
            List<ProductRider> productRiderList = manager.findAll(ProductRider.class);
            for (ProductRider productRider : productRiderList) {
                // A rider is kept unless both ratios are "-1", e.g. min "-1" with max "0.5"
                // passes. This is looser than the SQL in getChildProduct, which drops a rider if
                // either ratio is -1.
                if(!productRider.getMaxAmountRatio().equals("-1") || !productRider.getMinAmountRatio().equals("-1")){
                    // bindDegree "2" riders are left out here; getRiderProductId is the method
                    // that looks those up.
                    if(!productRider.getBindDegree().equals("2")){
                        // productId values are stored as text, so prodId is turned into a string
                        // for the comparison, e.g. 101 becomes "101".
                        if(productRider.getMasterProductId().equals(String.valueOf(prodId))) {
                            String riderProductId = productRider.getRiderProductId();
                            // Each product row whose id matches is added, so a rider product named
                            // by two rider rows of the same master appears twice in the result.
                            for (ProductLife productLife : productLifeList) {
                                if (productLife.getProductId().equals(riderProductId)) {
                                    ProductLifeBO productLifeBO = new ProductLifeBO();
                                    productLifeBO.setProductId(Long.parseLong(productLife.getProductId()));
                                    productLifeBO.setProductCode(productLife.getProductCode());
                                    productLifeBO.setProductName(productLife.getProductName());
                                    productLifeBO.setProductAbbr(productLife.getProductAbbr());
                                    // Required columns are parsed without a "null" check, as in
                                    // getAllProductLifeBO, so a missing value throws
                                    // NumberFormatException out of the method.
                                    productLifeBO.setIsMaster(Integer.parseInt(productLife.getIsMaster()));
                                    productLifeBO.setInsuType(Integer.parseInt(productLife.getInsuType()));
                                    productLifeBO.setBusiType(Integer.parseInt(productLife.getBusiType()));
                                    productLifeBO.setApplyUnitType(Integer.parseInt(productLife.getApplyUnitType()));
                                    productLifeBO.setIsWaiver(Integer.parseInt(productLife.getIsWaiver()));
                                    productLifeBO.setInvestType(Integer.parseInt(productLife.getInvestType()));
                                    productLifeBO.setIsAutoRenew(Integer.parseInt(productLife.getIsAutoRenew()));
                                    String HaveExemptLiab = productLife.getHaveExemptLiab();
                                    productLifeBO.setHaveExemptLiab(HaveExemptLiab.equals("null") ? null : Integer.parseInt(HaveExemptLiab));
                                    String BenefitCate = productLife.getBenefitCate();
                                    productLifeBO.setBenefitCate(BenefitCate.equals("null") ? null : Integer.parseInt(BenefitCate));
                                    String BenefitCateUw = productLife.getBenefitCateUw();
                                    productLifeBO.setBenefitCateUw(BenefitCateUw.equals("null") ? null : Integer.parseInt(BenefitCateUw));
                                    String AssumpsitCode = productLife.getAssumpsitCode();
                                    productLifeBO.setAssumpsitCode(AssumpsitCode.equals("null") ? null : AssumpsitCode);
                                    String ChooseTimes = productLife.getChooseTimes();
                                    productLifeBO.setChooseTimes(ChooseTimes.equals("null") ? null : Integer.parseInt(ChooseTimes));
                                    String HaveSubsidyLiab = productLife.getHaveSubsidyLiab();
                                    productLifeBO.setHaveSubsidyLiab(HaveSubsidyLiab.equals("null") ? null : Integer.parseInt(HaveSubsidyLiab));
                                    String InvestPurpose = productLife.getInvestPurpose();
                                    productLifeBO.setInvestPurpose(InvestPurpose.equals("null") ? null : Integer.parseInt(InvestPurpose));
                                    String ApplyCate = productLife.getApplyCate();
                                    productLifeBO.setApplyCate(ApplyCate.equals("null") ? null : Integer.parseInt(ApplyCate));
                                    String MoneyId = productLife.getMoneyId();
                                    productLifeBO.setMoneyId(MoneyId.equals("null") ? null : Integer.parseInt(MoneyId));
                                    String Exempt = productLife.getExempt();
                                    productLifeBO.setExempt(Exempt.equals("null") ? null : Exempt);
                                    String ProId = productLife.getProductId();
                                    Long id = Long.parseLong(ProId);
                                    // Each matching product gets its basics, pattern, base rate
                                    // and options from the same sub-loaders the SQL-based readers
                                    // use.
                                    List<LifeBasicBO> basicBOs = getAllLifeBasicBO(manager, id);
                                    productLifeBO.setBasicList(basicBOs);
                                    ProductPatternBO patternBO = getProductPatternBO(manager, id);
                                    productLifeBO.setPattern(patternBO);
                                    ProductBaseRate rateBO = getProductBaseRate(manager, id);
                                    productLifeBO.setBaseRate(rateBO);
                                    List<ProductOptionBO> optionBOs = getProductOption(manager, id);
                                    productLifeBO.setOptionList(optionBOs);
                                    productLifeBOList.add(productLifeBO);
                                }
                            }
                        }
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return productLifeBOList;
    }

    /**
     * 根据产品id 获取ProductPatternBO
     *
     * @param manager
     * @param id
     * @return
     */
    public ProductPatternBO getProductPatternBO(DbManager manager, long id) {
        // A new pattern is returned even when no row matches, so callers never get null but may
        // get one with no fields set.
        ProductPatternBO patternBO = new ProductPatternBO();
        try {
            Cursor patternBORows = manager.execQuery("select * from ProductPattern where productId = " + id);
            // Should several rows share this productId, each overwrites the fields and the last
            // one wins.
            while (patternBORows.moveToNext()) {
                patternBO.setProductId(Long.parseLong(patternBORows.getString(patternBORows.getColumnIndex("productId"))));
                patternBO.setVaryCharge(Integer.parseInt(patternBORows.getString(patternBORows.getColumnIndex("varyCharge"))));
                patternBO.setVaryCover(Integer.parseInt(patternBORows.getString(patternBORows.getColumnIndex("varyCover"))));
                patternBO.setVaryDrawFst(Integer.parseInt(patternBORows.getString(patternBORows.getColumnIndex("varyDrawFst"))));
                patternBO.setVaryDrawLst(Integer.parseInt(patternBORows.getString(patternBORows.getColumnIndex("varyDrawLst"))));
                patternBO.setVaryDrawEnsure(Integer.parseInt(patternBORows.getString(patternBORows.getColumnIndex("varyDrawEnsure"))));
                patternBO.setVaryRightsOption(Integer.parseInt(patternBORows.getString(patternBORows.getColumnIndex("varyRightsOption"))));
            }
            // Only the cursor is closed; the manager stays open for the caller's next query.
            patternBORows.close();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return patternBO;
    }

    /**
     * 根据产品id 获取ProductBaseRate
     *
     * @param manager
     * @param id
     * @return
     */
    public ProductBaseRate getProductBaseRate(DbManager manager, long id) {
        // Like getProductPatternBO, returns an object with no fields set when no row matches, and
        // the last row wins when several do.
        ProductBaseRate baseRate = new ProductBaseRate();
        try {
            Cursor baseRateCursor = manager.execQuery("select * from ProductBase where productId = " + id);
            while (baseRateCursor.moveToNext()) {
                String UnitAmount = baseRateCursor.getString(baseRateCursor.getColumnIndex("unitAmount"));
                // The stored "null" becomes a Java null; any other text must parse as a
                // BigDecimal, or NumberFormatException reaches the caller.
                baseRate.setUnitAmount(UnitAmount.equals("null") ? null : new BigDecimal(UnitAmount));
                String UnitOncePrem = baseRateCursor.getString(baseRateCursor.getColumnIndex("unitOncePrem"));
                baseRate.setUnitOncePrem(UnitOncePrem.equals("null") ? null : new BigDecimal(UnitOncePrem));
                String UnitAnnuPrem = baseRateCursor.getString(baseRateCursor.getColumnIndex("unitAnnuPrem"));
                baseRate.setUnitAnnuPrem(UnitAnnuPrem.equals("null") ? null : new BigDecimal(UnitAnnuPrem));
                String LifeRiskRate = baseRateCursor.getString(baseRateCursor.getColumnIndex("lifeRiskRate"));
                baseRate.setLifeRiskRate(LifeRiskRate.equals("null") ? null : new BigDecimal(LifeRiskRate));
                String AcciRiskRate = baseRateCursor.getString(baseRateCursor.getColumnIndex("acciRiskRate"));
                baseRate.setAcciRiskRate(AcciRiskRate.equals("null") ? null : new BigDecimal(AcciRiskRate));
                String IllRiskRate = baseRateCursor.getString(baseRateCursor.getColumnIndex("illRiskRate"));
                baseRate.setIllRiskRate(IllRiskRate.equals("null") ? null : new BigDecimal(IllRiskRate));
                String DeathRiskRate = baseRateCursor.getString(baseRateCursor.getColumnIndex("deathRiskRate"));
                baseRate.setDeathRiskRate(DeathRiskRate.equals("null") ? null : new BigDecimal(DeathRiskRate));
            }
            baseRateCursor.close();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return baseRate;
    }

    /**
     * Returns every option row saved under the given productId, turned back into ProductOptionBO;
     * the list is empty when none match or when the query throws DbException.
     */
    public List<ProductOptionBO> getProductOption(DbManager manager,long id) {
        List<ProductOptionBO> lifeBasicList = new ArrayList<ProductOptionBO>();
        try {
            Cursor lifeBasicRows = manager.execQuery("select * from ProductOption where productId = " + id);
            while (lifeBasicRows.moveToNext()) {
                ProductOptionBO basicBO = new ProductOptionBO();
                // optionId, productId, optionType and optionItem are parsed without a "null"
                // check, so they must have been saved with values.
                basicBO.setOptionId(Long.parseLong(lifeBasicRows.getString(lifeBasicRows.getColumnIndex("optionId"))));
                basicBO.setProductId(Long.parseLong(lifeBasicRows.getString(lifeBasicRows.getColumnIndex("productId"))));
                basicBO.setOptionType(Integer.parseInt(lifeBasicRows.getString(lifeBasicRows.getColumnIndex("optionType"))));
                basicBO.setOptionItem(Integer.parseInt(lifeBasicRows.getString(lifeBasicRows.getColumnIndex("optionItem"))));
                basicBO.setOptionName(lifeBasicRows.getString(lifeBasicRows.getColumnIndex("optionName")));
                basicBO.setOptionDesc(lifeBasicRows.getString(lifeBasicRows.getColumnIndex("optionDesc")));
                lifeBasicList.add(basicBO);
            }
            lifeBasicRows.close();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return lifeBasicList;
    }


    /**
     * 根据产品id 获取多个LifeBasicBOs
     *
     * @param manager
     * @param id
     * @return
     */
    public List<LifeBasicBO> getAllLifeBasicBO(DbManager manager, long id) {
        // Returns every basic row saved under the productId, in query order, and an empty list
        // when none match or the query fails.
        List<LifeBasicBO> lifeBasicList = new ArrayList<LifeBasicBO>();
        try {
            Cursor lifeBasicRows = manager.execQuery("select * from LifeBasic where productId = " + id);
            while (lifeBasicRows.moveToNext()) {
                LifeBasicBO basicBO = new LifeBasicBO();
                basicBO.setBasicId(Long.parseLong(lifeBasicRows.getString(lifeBasicRows.getColumnIndex("basicId"))));
                basicBO.setProductId(Long.parseLong(lifeBasicRows.getString(lifeBasicRows.getColumnIndex("productId"))));
                String ChargeFreq = lifeBasicRows.getString(lifeBasicRows.getColumnIndex("chargeFreq"));
                // chargeFreq is optional and comes back as null from the "null" text, while the
                // four columns after it must hold integers.
                basicBO.setChargeFreq(ChargeFreq.equals("null") ? null : Integer.parseInt(ChargeFreq));
                basicBO.setChargeType(Integer.parseInt(lifeBasicRows.getString(lifeBasicRows.getColumnIndex("chargeType"))));
                basicBO.setChargeYear(Integer.parseInt(lifeBasicRows.getString(lifeBasicRows.getColumnIndex("chargeYear"))));
                basicBO.setCoverType(Integer.parseInt(lifeBasicRows.getString(lifeBasicRows.getColumnIndex("coverType"))));
                basicBO.setCoverYear(Integer.parseInt(lifeBasicRows.getString(lifeBasicRows.getColumnIndex("coverYear"))));
                String DrawFreq = lifeBasicRows.getString(lifeBasicRows.getColumnIndex("drawFreq"));
                basicBO.setDrawFreq(DrawFreq.equals("null") ? null : Integer.parseInt(DrawFreq));
                String DrawFstType = lifeBasicRows.getString(lifeBasicRows.getColumnIndex("drawFstType"));
                basicBO.setDrawFstType(DrawFstType.equals("null") ? null : Integer.parseInt(DrawFstType));
                String DrawFstYear = lifeBasicRows.getString(lifeBasicRows.getColumnIndex("drawFstYear"));
                basicBO.setDrawFstYear(DrawFstYear.equals("null") ? null : Integer.parseInt(DrawFstYear));
                String DrawLstType = lifeBasicRows.getString(lifeBasicRows.getColumnIndex("drawLstType"));
                basicBO.setDrawLstType(DrawLstType.equals("null") ? null : Integer.parseInt(DrawLstType));
                String DrawLstYear = lifeBasicRows.getString(lifeBasicRows.getColumnIndex("drawLstYear"));
                basicBO.setDrawLstYear(DrawLstYear.equals("null") ? null : Integer.parseInt(DrawLstYear));
                String DrawEnsure = lifeBasicRows.getString(lifeBasicRows.getColumnIndex("drawEnsure"));
                basicBO.setDrawEnsure(DrawEnsure.equals("null") ? null : Integer.parseInt(DrawEnsure));
                lifeBasicList.add(basicBO);
            }
            lifeBasicRows.close();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return lifeBasicList;
    }

    /**
     * 根据参数 id获取ProductName
     *
     * @return
     */
    public String getProNameById(DbManager manager,long id) {
        // Returns "" when no row matches or the query fails.
        String ProName = "";
        try {
            Cursor ProductLifeRows = manager.execQuery("select productCode,productAbbr from ProductLife where productId = " + id);
            while (ProductLifeRows.moveToNext()) {
                String ProductCode = ProductLifeRows.getString(ProductLifeRows.getColumnIndex("productCode"));
                String ProductAbbr = ProductLifeRows.getString(ProductLifeRows.getColumnIndex("productAbbr"));
                // Joins code and abbreviation with one space, e.g. code "A01" and abbreviation
                // "Life" give "A01 Life"; with several matching rows the last one wins.
                ProName = ProductCode.concat(" ").concat(ProductAbbr);
            }
            ProductLifeRows.close();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return ProName;
    }

    /**
     * Returns the productName of the first product with this code, or "" when none matches or the
     * query fails.
     */
    public String getProNameByCode(DbManager manager,String code) {
        String ProName = "";
        try {
            // The code is passed as a bound argument rather than joined into the SQL text, so
            // quotes or other characters in it are not read as SQL.
            SqlInfo sqlInfo = new SqlInfo("select productName from ProductLife where productCode = ?");
            sqlInfo.addBindArg(new KeyValue("productCode", code));
            Cursor ProductLifeRows = manager.execQuery(sqlInfo);
            if (ProductLifeRows.moveToNext()) {
                ProName = ProductLifeRows.getString(ProductLifeRows.getColumnIndex("productName"));
            }
            ProductLifeRows.close();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return ProName;
    }

    /**
     * 根据id获取产品编码
     *
     * @param manager
     * @param id
     * @return
     */
    public String getProCodeById(DbManager manager, long id) {
        // Stays "" only if the query itself throws DbException.
        String ProCode = "";
        try {
            Cursor ProductLifeRows = manager.execQuery("select productCode from ProductLife where productId = " + id);
            // Expects at least one matching row: with none, getString reads an empty cursor and
            // throws CursorIndexOutOfBoundsException, which the DbException catch does not handle.
            ProductLifeRows.moveToNext();
            ProCode = ProductLifeRows.getString(ProductLifeRows.getColumnIndex("productCode"));
            ProductLifeRows.close();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return ProCode;
    }

    /**
     * 根据主险id获取绑定程度为2的附加险Id
     *
     * @param manager
     * @param masterProductId
     * @return
     */
    public String getRiderProductId(DbManager manager,long masterProductId) {
        // Returns "" when the master has no rider with bindDegree 2; with several such riders,
        // only the first row returned is used.
        String riderProductId = "";
        try {
            Cursor ProductLifeRows = manager.execQuery("select riderProductId from ProductRider where  bindDegree = 2 and masterProductId = " + masterProductId);
            ProductLifeRows.moveToNext();
            // The row count check makes sure the cursor points at a row before getString is
            // called.
            if(ProductLifeRows != null && ProductLifeRows.getCount() > 0){
                riderProductId = ProductLifeRows.getString(ProductLifeRows.getColumnIndex("riderProductId"));
            }
            ProductLifeRows.close();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return riderProductId;
    }

    /**
     * 根据id获取产品
     *
     * @param manager
     * @param mId
     * @return
     */
    public ProductLifeBO getLifeBOById(DbManager manager, long mId) {
        // Stays null when no row matches, so callers must check the result before using it.
        ProductLifeBO productLifeBO = null;
        try {
            Cursor ProductLifeRows = manager.execQuery("select * from ProductLife where productId = " + mId );
            // Each matching row builds a new object and replaces the previous one, so with
            // duplicate ids the last row is returned.
            while (ProductLifeRows.moveToNext()) {
                productLifeBO = new ProductLifeBO();
                String productId = ProductLifeRows.getString(ProductLifeRows.getColumnIndex("productId"));
                Long id = Long.parseLong(productId);
                productLifeBO.setProductId(id);
                productLifeBO.setProductCode(ProductLifeRows.getString(ProductLifeRows.getColumnIndex("productCode")));
                productLifeBO.setProductName(ProductLifeRows.getString(ProductLifeRows.getColumnIndex("productName")));
                productLifeBO.setProductAbbr(ProductLifeRows.getString(ProductLifeRows.getColumnIndex("productAbbr")));
                productLifeBO.setIsMaster(Integer.parseInt(ProductLifeRows.getString(ProductLifeRows.getColumnIndex("isMaster"))));
                productLifeBO.setInsuType(Integer.parseInt(ProductLifeRows.getString(ProductLifeRows.getColumnIndex("insuType"))));
                productLifeBO.setBusiType(Integer.parseInt(ProductLifeRows.getString(ProductLifeRows.getColumnIndex("busiType"))));
                productLifeBO.setApplyUnitType(Integer.parseInt(ProductLifeRows.getString(ProductLifeRows.getColumnIndex("applyUnitType"))));
                productLifeBO.setIsWaiver(Integer.parseInt(ProductLifeRows.getString(ProductLifeRows.getColumnIndex("isWaiver"))));
                productLifeBO.setInvestType(Integer.parseInt(ProductLifeRows.getString(ProductLifeRows.getColumnIndex("investType"))));
                productLifeBO.setIsAutoRenew(Integer.parseInt(ProductLifeRows.getString(ProductLifeRows.getColumnIndex("isAutoRenew"))));
                String HaveExemptLiab = ProductLifeRows.getString(ProductLifeRows.getColumnIndex("haveExemptLiab"));
                productLifeBO.setHaveExemptLiab(HaveExemptLiab.equals("null") ? null : Integer.parseInt(HaveExemptLiab));
                String BenefitCate = ProductLifeRows.getString(ProductLifeRows.getColumnIndex("benefitCate"));
                productLifeBO.setBenefitCate(BenefitCate.equals("null") ? null : Integer.parseInt(BenefitCate));
                String BenefitCateUw = ProductLifeRows.getString(ProductLifeRows.getColumnIndex("benefitCateUw"));
                productLifeBO.setBenefitCateUw(BenefitCateUw.equals("null") ? null : Integer.parseInt(BenefitCateUw));
                String AssumpsitCode = ProductLifeRows.getString(ProductLifeRows.getColumnIndex("assumpsitCode"));
                productLifeBO.setAssumpsitCode(AssumpsitCode.equals("null") ? null : AssumpsitCode);
                String ChooseTimes = ProductLifeRows.getString(ProductLifeRows.getColumnIndex("chooseTimes"));
                productLifeBO.setChooseTimes(ChooseTimes.equals("null") ? null : Integer.parseInt(ChooseTimes));
                String HaveSubsidyLiab = ProductLifeRows.getString(ProductLifeRows.getColumnIndex("haveSubsidyLiab"));
                productLifeBO.setHaveSubsidyLiab(HaveSubsidyLiab.equals("null") ? null : Integer.parseInt(HaveSubsidyLiab));
                String InvestPurpose = ProductLifeRows.getString(ProductLifeRows.getColumnIndex("investPurpose"));
                productLifeBO.setInvestPurpose(InvestPurpose.equals("null") ? null : Integer.parseInt(InvestPurpose));
                String ApplyCate = ProductLifeRows.getString(ProductLifeRows.getColumnIndex("applyCate"));
                productLifeBO.setApplyCate(ApplyCate.equals("null") ? null : Integer.parseInt(ApplyCate));
                String MoneyId = ProductLifeRows.getString(ProductLifeRows.getColumnIndex("moneyId"));
                productLifeBO.setMoneyId(MoneyId.equals("null") ? null : Integer.parseInt(MoneyId));

                String Exempt = ProductLifeRows.getString(ProductLifeRows.getColumnIndex("exempt"));
                productLifeBO.setExempt(Exempt.equals("null") ? null : Exempt);
                List<LifeBasicBO> basicBOs = getAllLifeBasicBO(manager, id);
                productLifeBO.setBasicList(basicBOs);
                ProductPatternBO patternBO = getProductPatternBO(manager, id);
                productLifeBO.setPattern(patternBO);
                ProductBaseRate rateBO = getProductBaseRate(manager, id);
                productLifeBO.setBaseRate(rateBO);
                List<ProductOptionBO> optionBOs = getProductOption(manager, id);
                productLifeBO.setOptionList(optionBOs);

            }
            // Only the cursor is closed; the manager stays open.
            ProductLifeRows.close();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return productLifeBO;
    }

    /**
     * 根据code获取proid
     *
     * @param manager
     * @param code
     * @return
     */
    public String getProIdByCode(DbManager manager,String code) {
        // Like getProNameByCode, the code is a bound argument, but here the productId is returned
        // as stored text, e.g. "101".
        String proId = "";
        try {
            SqlInfo sqlInfo = new SqlInfo("select productId from ProductLife where productCode = ?");
            sqlInfo.addBindArg(new KeyValue("productCode", code));
            Cursor ProductLifeRows = manager.execQuery(sqlInfo);
            // Expects a matching row; with none, getString throws CursorIndexOutOfBoundsException
            // to the caller.
            ProductLifeRows.moveToNext();
            proId = ProductLifeRows.getString(ProductLifeRows.getColumnIndex("productId"));
            ProductLifeRows.close();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return proId;
    }

    /**
     * 获取公共额度险种代码
     * @param manager
     * @param id
     * @return
     */
    public int getBenefitCateById(DbManager manager, Long id) {
        String fitCate = "";
        try {
            // Reads only the first matching row; with no matching row, getString throws
            // CursorIndexOutOfBoundsException to the caller.
            Cursor ProductLifeRows = manager.execQuery("select benefitCate from ProductLife where productId = " + id);
            ProductLifeRows.moveToNext();
            fitCate = ProductLifeRows.getString(ProductLifeRows.getColumnIndex("benefitCate"));
            ProductLifeRows.close();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // The value is parsed after the try block, so a failed query (which leaves "") ends in a
        // NumberFormatException thrown to the caller. A product saved without a category (stored
        // "null") gives 0, which is none of the categories.
        return "null".equals(fitCate) ? 0 : Integer.parseInt(fitCate);
    }

    /**
     * 获取收益类型
     * @param manager
     * @param id
     * @return
     */
    public int getInvestTypeById(DbManager manager, Long id) {
        String investType = "";
        try {
            // Reads only the first matching row, and throws CursorIndexOutOfBoundsException when
            // none matches.
            Cursor ProductLifeRows = manager.execQuery("select investType from ProductLife where productId = " + id);
            ProductLifeRows.moveToNext();
            investType = ProductLifeRows.getString(ProductLifeRows.getColumnIndex("investType"));
            ProductLifeRows.close();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Parsed after the try block: a failed query leaves "", and both "" and a stored "null"
        // throw NumberFormatException to the caller.
        return Integer.parseInt(investType);
    }

    /**
     * Looks up the coverType of the first basic row whose productId and coverYear match, and
     * returns it as an Integer.
     */
    public Integer getCoverTypeByYear(DbManager manager,long id,int year){
        String coverType = "";
        try {
            // With id 101 and year 20 the query becomes "... where productId = 101 and
            // coverYear=20"; a product with no basic for that year throws
            // CursorIndexOutOfBoundsException from getString below.
            Cursor lifeBasicRows = manager.execQuery("select coverType from LifeBasic where productId = " + id + " and coverYear=" + year);
            lifeBasicRows.moveToNext();
            coverType = lifeBasicRows.getString(lifeBasicRows.getColumnIndex("coverType"));
            lifeBasicRows.close();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Parsed after the try block, so a failed query leaves "" and Integer.parseInt throws
        // NumberFormatException to the caller.
        return Integer.parseInt(coverType);
    }

    /**
     * Same lookup as getCoverTypeByYear, but matches chargeYear and returns chargeType, e.g. id
     * 101 and year 10 select the chargeType of the first basic with chargeYear 10.
     */
    public Integer getCharTypeByYear(DbManager manager,long id,int year){
        String chargeType = "";
        try {
            Cursor lifeBasicRows = manager.execQuery("select chargeType from LifeBasic where productId = " + id + " and chargeYear=" + year);
            lifeBasicRows.moveToNext();
            chargeType = lifeBasicRows.getString(lifeBasicRows.getColumnIndex("chargeType"));
            lifeBasicRows.close();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // As in getCoverTypeByYear, a failed query leaves "" and this parse throws
        // NumberFormatException.
        return Integer.parseInt(chargeType);
    }

}
