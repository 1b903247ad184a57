package com.evletix.app.einsu.fragment.apply;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.dao.ProductDao;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyProductBO;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@NBSInstrumented
public class EinsuProductInfoFragment extends EinsuCommonBaseFragment implements RadioGroup.OnCheckedChangeListener,
        View.OnClickListener {
    private ApplyBO applyBO = new ApplyBO();
    private BaseApplication mApplication;
    private List<ApplyProductBO> selProductList = new ArrayList<ApplyProductBO>();
    private LinearLayout mLeftProductList;
    private boolean first = true;


    @Override
    public void onResume() {
        super.onResume();
        setRightMax();

        List<ApplyProductBO> productBOList = (List<ApplyProductBO>) mApplication.getGlobalData("productBO");
        if (productBOList != null && productBOList.size() > 0) {

            for (int i = 0; i < productBOList.size(); i++) {
                ApplyProductBO applyProductBO = productBOList.get(i);
                int id = applyProductBO.getProductId().intValue();
                if (id == 3143 || id == 3144 || id == 4017) {
                    applyProductBO.setPayModeId("6"); // 3143，3144,4017,自动选择缴费方式
                }
            }
            // 根据3617的保障年限设置3226的保障档次
            int i;
            int coverageYear = get3617coverageYear(productBOList);
            if (coverageYear != -1) {
                // The 3226 benefit level goes on the incoming list when isCon3226 holds, otherwise
                // on the already selected list. Coverage 66, 77 and 88 map to levels 1, 2 and 3,
                // and any other value leaves the level unchanged.
                if (isCon3226(productBOList)) {
                    for (i = 0; i < productBOList.size(); i++) {
                        ApplyProductBO applyProductBO = productBOList.get(i);
                        if (applyProductBO.getProductId().intValue() == 3226) {
                            switch (coverageYear) {
                                case 66:
                                    applyProductBO.setBenefitLevel(1);
                                    break;
                                case 77:
                                    applyProductBO.setBenefitLevel(2);
                                    break;
                                case 88:
                                    applyProductBO.setBenefitLevel(3);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }

                } else {
                    for (i = 0; i < selProductList.size(); i++) {
                        ApplyProductBO applyProductBO = selProductList.get(i);
                        if (applyProductBO.getProductId().intValue() == 3226) {
                            switch (coverageYear) {
                                case 66:
                                    applyProductBO.setBenefitLevel(1);
                                    break;
                                case 77:
                                    applyProductBO.setBenefitLevel(2);
                                    break;
                                case 88:
                                    applyProductBO.setBenefitLevel(3);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }

            }
            for (i = 0; i < productBOList.size(); i++) {
                ApplyProductBO applyProductBO = productBOList.get(i);
                LogUtils.i(applyProductBO.toString());
            }
        }

        // Read before the lists are changed, because the stored list is trimmed at this position
        // before the merge below.
        Integer index = (Integer) mApplication.getGlobalData("MFLAG");
        // 判断是否有产品被选择根据产品编号
        String proConNum = (String) mApplication.getGlobalData("PROCONNUM");
        if (proConNum != null) {
            // 主险编号(如100、200)的产品处理
            if (proConNum.matches("[1-9]00") && productBOList != null) {
                for (ApplyProductBO ProductBO : productBOList) {
                    if (ProductBO.getProductNum().equals(proConNum)) {
                        ProductDao dao = ProductDao.getInstance();
                        String proCode = dao.getProCodeById(dao.getDbManager(mApplication), ProductBO
                                .getProductId());
                        setSelectedTwo(mLeftProductList, productBOList, proCode);
                    }
                }
            } else {
                if (productBOList != null) {
                    // 将本期购买产品和左侧已选择产品做一个合并
                    List<ApplyProductBO> allProtList = new ArrayList<ApplyProductBO>();
                    // Products already in the application come first, then the newly chosen ones.
                    // A later match in the loop overwrites the codes found earlier.
                    allProtList.addAll(applyBO.getDetail().getProductList());
                    allProtList.addAll(productBOList);
                    // =========第一步判断产品编号属于哪一组====================
                    String first = StringUtils.captureString(proConNum, 0, 1);
                    String zhuNum = first + "00";
                    String firstCode = "";
                    String secondCode = "";
                    for (ApplyProductBO ProductBO : allProtList) {
                        String productNum = ProductBO.getProductNum();
                        if (productNum.equals(zhuNum)) {
                            ProductDao dao = ProductDao.getInstance();
                            firstCode = dao.getProCodeById(dao.getDbManager(mApplication), ProductBO
                                    .getProductId());
                        }
                        if (productNum.equals(proConNum)) {
                            ProductDao dao = ProductDao.getInstance();
                            secondCode = dao.getProCodeById(dao.getDbManager(mApplication), ProductBO
                                    .getProductId());
                        }
                    }
                    setSelectedThreee(mLeftProductList, productBOList, firstCode, secondCode);

                }
            }
        }

        String closeTag = (String) mApplication.getGlobalData("CLOSETAG");
        if (!StringUtils.isEmpty(closeTag)) {
            LogUtils.i("closeTag:" + closeTag);

            // The last five characters of the close tag are one layer digit followed by a
            // four-character product code. The first four characters of the tag are read
            // separately as another code, so the tag must be at least four characters long or
            // substring throws.
            String tag = StringUtils.captureString(closeTag, closeTag.length() - 5, closeTag.length());
            // =================获取tag的首个判断标准=========================
            String plies = StringUtils.captureString(tag, 0, 1);
            // ============获取删除对应产品的code======
            String code = StringUtils.captureString(tag, 1, tag.length());

            if (plies.equals("2") || plies.equals("3")) { // 删除第二层或第三层的内容
                if (plies.equals("2")) {
                    String proCode = closeTag.substring(0, 4);
                    clearSelectedTwo(mLeftProductList, code, proCode);
                } else if (plies.equals("3")) { // 删除第三层
                    String first = "";
                    String oneCode = "";
                    Iterator<ApplyProductBO> iterator = selProductList.iterator();
                    // If several selected products carry the closed code, the last one decides the
                    // group digit. If none does, the group stays empty and only a product numbered
                    // "00" would match below.
                    for (; iterator.hasNext(); ) {
                        ApplyProductBO applyProductBO = (ApplyProductBO) iterator.next();
                        Long productId = applyProductBO.getProductId();
                        ProductDao mDao = ProductDao.getInstance();
                        String currCode = mDao.getProCodeById(mDao.getDbManager(getActivity()), productId);
                        if (currCode.equals(code)) {
                            String productNum = applyProductBO.getProductNum();
                            first = StringUtils.captureString(productNum, 0, 1);
                        }
                    }

                    iterator = selProductList.iterator();
                    for (; iterator.hasNext(); ) {
                        ApplyProductBO applyProductBO = (ApplyProductBO) iterator.next();
                        if (applyProductBO.getProductNum().matches(first + "00")) {
                            Long productId = applyProductBO.getProductId();
                            ProductDao mDao = ProductDao.getInstance();
                            oneCode = mDao.getProCodeById(mDao.getDbManager(getActivity()), productId);
                        }
                    }
                    String threeCode = closeTag.substring(0, 4);
                    clearSelectedThree(mLeftProductList, oneCode, code, threeCode);

                }

            } else {
                String proCode = closeTag.substring(0, 4);
                clearSelectedOne(mLeftProductList, proCode);
            }
        }

        // A waiver product's amount becomes the premium of the first selected product whose number
        // equals the waiver's master number. With no such product the amount is left as is.
        if (productBOList != null) { // 设置保费豁免的产品金额
            if (selProductList.size() > 0) {
                for (int i = 0; i < productBOList.size(); i++) {
                    ApplyProductBO productBO = productBOList.get(i);
                    if (productBO.getIsWaiver() == 1) { // 保费豁免标记
                        String masterNum = productBO.getMasterNum();
                        Iterator<ApplyProductBO> iterator = selProductList.iterator();
                        ApplyProductBO applyProductBO = null;
                        for (; iterator.hasNext(); ) {
                            applyProductBO = iterator.next();
                            if (applyProductBO.getProductNum().equals(masterNum)) { // 找到对应主险的产品信息
                                productBO.setAmount(applyProductBO.getPremium());
                                break;

                            }
                        }
                    }
                }

            }

            // MFLAG is a position in the stored product list. That product is removed first, then
            // the first product whose id equals its bound rider id. An index outside the list
            // throws IndexOutOfBoundsException.
            if (index != null) {
                if (applyBO.getDetail().getProductList().size() > 0) {
                    int i = index.intValue();
                    List<ApplyProductBO> productList = applyBO.getDetail().getProductList();
                    ApplyProductBO applyProductBO = productList.get(i); // 获取当前的产品BO
                    ProductDao mDao = ProductDao.getInstance();
                    String bindProdId = mDao.getRiderProductId(mDao.getDbManager(getActivity()), applyProductBO
                            .getProductId());
                    LogUtils.i("applyProductBO.getProductId():" + applyProductBO.getProductId());
                    LogUtils.i("bindProdId:" + bindProdId);
                    productList.remove(i);
                    if (!StringUtils.isEmpty(bindProdId)) {
                        for (i = 0; i < productList.size(); i++) {
                            ApplyProductBO applyProductBO2 = productList.get(i);
                            if (String.valueOf(applyProductBO2.getProductId()).equals(bindProdId)) {
                                productList.remove(i);
                                break;
                            }
                        }
                    }
                }

            }

            // The order matters here. Merge first so duplicates from both lists are renumbered
            // together, then add waiver copies, then sort. The sort compares product numbers as
            // strings, which for three-digit numbers matches numeric order, for example "110"
            // before "200".
            if (applyBO.getDetail().getProductList() != null && applyBO.getDetail().getProductList().size() > 0) {
                applyBO.getDetail().getProductList().addAll(productBOList);
                List<ApplyProductBO> productList = applyBO.getDetail().getProductList();
                wipeRepeat(productList);
                // 豁免险处理
                processBindProduct(productList);
                // 按产品编号排序
                Collections.sort(productList, new Comparator<ApplyProductBO>() {
                    @Override
                    public int compare(ApplyProductBO lhs, ApplyProductBO rhs) {
                        return lhs.getProductNum().compareTo(rhs.getProductNum());
                    }
                });
            } else {
                // 豁免险处理
                List<ApplyProductBO> mProductList = new ArrayList<ApplyProductBO>();

                // processBindProduct may append cloned waiver products to the incoming list itself
                // before it is copied.
                processBindProduct(productBOList);
                mProductList.addAll(productBOList);
                Collections.sort(mProductList, new Comparator<ApplyProductBO>() {
                    @Override
                    public int compare(ApplyProductBO lhs, ApplyProductBO rhs) {
                        return lhs.getProductNum().compareTo(rhs.getProductNum());
                    }
                });
                applyBO.getDetail().setProductList(mProductList);
            }
            checkProductRuleBefore();
        }
        // The handoff keys are cleared on every resume, even when no product list arrived, so each
        // value set by the other screen is acted on only once.
        mApplication.deleteGlobalData("MFLAG");
        mApplication.deleteGlobalData("CLOSETAG");
        mApplication.deleteGlobalData("productBO");
        mApplication.deleteGlobalData("PROCONNUM");

    }

    /**
     * 获取对应产品编码的保费豁免产品
     *
     * @param productBOList     所有产品List
     * @param masterProductCode 主险产品编码
     * @return 该主险附带的保费豁免产品
     */
    private ApplyProductBO getExemptProduct(List<ApplyProductBO> productBOList, String masterProductCode) {
        // This finds the first product with the given code, then the first product whose master
        // number is that product's number and whose waiver flag is 1. It returns null if either
        // lookup fails. Every product code must be non-null, since equals is called on it.
        for (ApplyProductBO applyProductBO : productBOList) {
            if (applyProductBO.getProductCode().equals(masterProductCode)) { // 找到了主险产品
                String productNum = applyProductBO.getProductNum();
                Iterator<ApplyProductBO> iterator = productBOList.iterator();
                // 从全部条目中遍历找到对应的豁免险的主险编码
                for (; iterator.hasNext(); ) {
                    ApplyProductBO bo = iterator.next();
                    if (!StringUtils.isEmpty(bo.getMasterNum())) { // 对应产品存在主险编码
                        if (bo.getMasterNum().equals(productNum) && bo.getIsWaiver() == 1) { // 找到对应的豁免险
                            ApplyProductBO exemptProduct = bo;
                            return exemptProduct;

                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * This collects the rider product ids of the selected main products (insuType 1), skipping
     * those with no rider.
     */
    private List<String> getRiders() {
        List<String> lists = new ArrayList<String>();
        ProductDao mDao = ProductDao.getInstance();
        for (int i = 0; i < selProductList.size(); i++) {
            ApplyProductBO productBO = selProductList.get(i);
            if (productBO.getInsuType().intValue() == 1) { // 当前选中的是主险
                String riderProductId = mDao.getRiderProductId(mDao.getDbManager(getActivity()), productBO
                        .getProductId());
                if (!StringUtils.isEmpty(riderProductId)) {
                    lists.add(riderProductId);
                }
            }
        }
        return lists;
    }

    // 处理主险关联产品的豁免险
    private void processBindProduct(List<ApplyProductBO> productBOList) {
        ProductDao mDao = ProductDao.getInstance();
        // The size is read on each pass, so waiver copies appended during the loop are visited
        // too.
        for (int i = 0; i < productBOList.size(); i++) {
            ApplyProductBO applyProductBO = productBOList.get(i);
            if (applyProductBO.getInsuType().intValue() == 1) { // 如果产品类型为主险
                String riderProductId = mDao.getRiderProductId(mDao.getDbManager(getActivity()), applyProductBO
                        .getProductId());
                if (!StringUtils.isEmpty(riderProductId)) { // 对应产品存在继续判断对应豁免产品是否已经存在产品list
                    // The waiver already attached to this main product becomes the template for
                    // the rider's waiver.
                    ApplyProductBO exemptProduct = getExemptProduct(productBOList, applyProductBO.getProductCode()); // 获取对应豁免险产品
                    if (exemptProduct != null) {
                        ApplyProductBO productBO = new ApplyProductBO();
                        try {

                            // If cloning fails, the fresh empty ApplyProductBO made above is the
                            // one that gets numbered and added.
                            productBO = (ApplyProductBO) exemptProduct.clone(); // 克隆对应的exemptProduct
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                        // The rider id is looked up as a product code here and in the loop below.
                        // A copy is added only when the rider has no waiver of its own, which
                        // stops a second waiver being added on a later call.
                        ApplyProductBO exemptProduct2 = getExemptProduct(productBOList, riderProductId);
                        if (exemptProduct2 == null) { // 对应产品编码的豁免险不存在
                            for (ApplyProductBO applyProductBO3 : productBOList) {
                                if (applyProductBO3.getProductCode().equals(riderProductId)) {
                                    String productNum = applyProductBO3.getProductNum();
                                    productBO.setMasterNum(productNum);
                                    // The copy takes the rider's number plus one, for example
                                    // "210" becomes "211". A non-numeric product number throws
                                    // NumberFormatException.
                                    productNum = String.valueOf(Integer.parseInt(productNum) + 1);
                                    productBO.setProductNum(productNum);
                                    productBOList.add(productBO);
                                    break;
                                }
                            }
                        }

                    }
                }
            }
        }

    }

    /**
     * Product numbers that appear twice or more are renumbered. Every copy whose master number has
     * the form "[1-9]00" moves to the next free multiple of ten in its group, the first copy
     * included.
     */
    private void wipeRepeat(List<ApplyProductBO> productBOList) {
        Map<String, Integer> count = new HashMap<String, Integer>();
        for (int i = 0; i < productBOList.size(); i++) {
            ApplyProductBO applyProductBO = productBOList.get(i);
            String productNum = applyProductBO.getProductNum();
            if (count.containsKey(productNum)) {
                Integer integer = count.get(productNum);
                count.put(productNum, integer + 1);
            } else {
                count.put(productNum, 1);
            }
        }
        Set<String> keySet = count.keySet();
        for (String string : keySet) {
            if (count.get(string) >= 2) {
                String first = StringUtils.captureString(string, 0, 1);
                int max = getMax(productBOList, first);
                for (int i = 0; i < productBOList.size(); i++) {
                    ApplyProductBO applyProductBO = productBOList.get(i);
                    String productNum = applyProductBO.getProductNum();
                    String masterNum = applyProductBO.getMasterNum();
                    if (!StringUtils.isEmpty(masterNum) && productNum.startsWith(first) && productNum.equals(string) && masterNum.matches("[1-9]00")) {
                        // Example: if the group's largest number is "230", two duplicates become
                        // "240" and "250".
                        applyProductBO.setProductNum(String.valueOf(max + 10));
                        max += 10;
                    }
                }
            }
        }
    }

    // 获取同组产品编号的最大值
    private int getMax(List<ApplyProductBO> productBOList, String first) {
        int max = 0;
        for (ApplyProductBO applyProductBO : productBOList) {
            String productNum = applyProductBO.getProductNum();
            if (productNum.startsWith(first) && productNum.matches("[1-9][1-9]0")) {
                if (max < Integer.parseInt(productNum)) {
                    max = Integer.parseInt(productNum);
                }
            }
        }
        return max;
    }
}
