/*
 * Stand-in for the insurer's back end: the product catalogue's Hessian interface.
 */
package backend.product;

import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ProductPremBO;
import com.evletix.intserv.einsu.product.bmodel.ProductLifeBO;
import com.evletix.intserv.einsu.product.bmodel.ProductRiderBO;
import com.evletix.intserv.einsu.questionnaire.bmodel.ConProductsBO;
import com.evletix.intserv.einsu.questionnaire.bmodel.ProductPropBO;

import java.util.List;
import java.util.Map;

/**
 * The ProductQueryService keys, with the parameters UpdateApplyTaskService, EinsuProductInfoFragment,
 * HandleInsureBookReadingTool and EinsuApplyAccreditDeclareDialog send (the last two of most: device
 * type 3 and the device id).
 */
public interface ProductQueryService {

    String URL = "ProductQueryService";

    /** The catalogue of the organ's branch: main products and riders, with terms, pattern, rates, options. */
    List<ProductLifeBO> getProductAllList(String agentId, String organId, Integer deviceType, String deviceId);

    /** The rider relations of the branch's main products. */
    List<ProductRiderBO> getRiderAllList(String agentId, String organId, Integer deviceType, String deviceId);

    /** The branch's products in display order: Map productCode (a BigDecimal, as the app reads it). */
    List<Map<String, Object>> getOrgSortPrdByorgId(String organId, Integer deviceType, String deviceId);

    /** The product codes of a gift list for the branch. */
    List<String> queryPresentList(String organId, String listCode, Integer deviceType, String deviceId);

    /** prod_<code> = "1" where the insured may still be given that gift, "0" where the core has it. */
    Map<String, String> isPresenProduct(ApplyBO apply, Integer deviceType, String deviceId);

    /** The questionnaire properties of products by code. */
    Map<String, ProductPropBO> getProductPropResultMap(List<String> productCodes, Integer deviceType, String deviceId);

    /** The one-year products. */
    List<ConProductsBO> findYearProducts(Integer deviceType, String deviceId);

    /**
     * The premiums of the application's products: empty when a product has no rate; one row with
     * ruleDesc when a rule is broken; else a total row (isTotal 1, productNum = a 开门红 booking's
     * effective date yyyy-MM-dd while the application may be booked, else null) and one row per
     * product in order.
     */
    List<ProductPremBO> calcProductPrem(ApplyBO apply, Integer deviceType, String deviceId);

    /** payAbility and lifeBook: the HTML of the branch and channel. */
    Map<String, String> getLifeHintBook(String organId, Integer sellChannel, String isCouponInsu, Integer deviceType,
                                        String deviceId);

    /** The HTML of a document by title, or null. */
    String getLifeHintByTitle(String title, Integer deviceType, String deviceId);
}
