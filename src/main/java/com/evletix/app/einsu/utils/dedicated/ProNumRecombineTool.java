/*
 * Renumbers a flat list of products into a tree-based numbering scheme. performWarpProduct first
 * links products by their existing numbers: main items match [1-9]00, riders match [1-9][1-9]0,
 * exemptions match [1-9]0[1-9] or, under a rider, [1-9][1-9][1-9], and each is linked through
 * masterNum. recombineProBoList then walks the tree and rewrites productNum and masterNum on the
 * same product objects, returning them flattened in tree order. Products that match no pattern or
 * hang under no main item are left out of the result.
 */
package com.evletix.app.einsu.utils.dedicated;

import com.evletix.intserv.einsu.apply.bmodel.ApplyProductBO;

import java.util.ArrayList;
import java.util.List;

public class ProNumRecombineTool
{

    // 重组编号
    public static List<ApplyProductBO> recombineProBoList(List<ApplyProductBO> proList)
    {
        // The tree is built before any renumbering because linking depends on the old productNum
        // and masterNum values.
        List<ProBoWrapper> wrapperList = performWarpProduct(proList);
        List<ApplyProductBO> newList = new ArrayList<ApplyProductBO>();

        for (ProBoWrapper pw : wrapperList)
        {
            // 主险
            int index = wrapperList.indexOf(pw);
            // For example, the second main item becomes "200". Past nine main items the number
            // gets longer, e.g. the tenth gives "1000".
            String newProNum = String.valueOf((index + 1)) + "00";
            ApplyProductBO pro = pw.getPro();
            pro.setProductNum(newProNum);
            newList.add(pro);

            // 主险的 豁免险
            for (ProBoWrapper pwEx : pw.getExemptProList())
            {
                // The wrapper class does not override equals, so indexOf finds this exact
                // wrapper's position; for example, the second exemption of the first main item
                // gets "102".
                int indexEx = pw.getExemptProList().indexOf(pwEx);
                String newExProNum = String.valueOf((index + 1)) + "0" + (indexEx + 1);
                ApplyProductBO proEx = pwEx.getPro();
                proEx.setProductNum(newExProNum);
                proEx.setMasterNum(newProNum);
                newList.add(proEx);
            }

            // 附加险
            int subProCount = 0;
            for (ProBoWrapper pw2 : pw.getSubProList())
            {
                subProCount++;
                String newPro2Num = String.valueOf((index + 1)) + "" + subProCount + "0";
                ApplyProductBO pro2 = pw2.getPro();
                pro2.setProductNum(newPro2Num);
                pro2.setMasterNum(newProNum);
                newList.add(pro2);

                // 二级附加险的 豁免险
                for (ProBoWrapper pwEx2 : pw2.getExemptProList())
                {
                    int indexEx2 = pw2.getExemptProList().indexOf(pwEx2);
                    // A rider's exemption keeps the rider's first two digits and ends in its own
                    // position; for example, the first exemption of "110" is "111", with masterNum
                    // "110".
                    String newExPro2Num = String.valueOf((index + 1)) + "" + subProCount + (indexEx2 + 1);
                    ApplyProductBO proEx2 = pwEx2.getPro();
                    proEx2.setProductNum(newExPro2Num);
                    proEx2.setMasterNum(newPro2Num);
                    newList.add(proEx2);
                }

                // 三级附加险
                for (ProBoWrapper pw3 : pw2.getSubProList())
                {
                    subProCount++;
                    String newPro3Num = String.valueOf((index + 1)) + "" + subProCount + "0";
                    ApplyProductBO pro3 = pw3.getPro();
                    pro3.setProductNum(newPro3Num);
                    // A third-level rider's masterNum points to its second-level rider, not to the
                    // main item.
                    pro3.setMasterNum(newPro2Num);
                    newList.add(pro3);
                }
            }
        }

        return newList;
    }

    private static List<ProBoWrapper> performWarpProduct(List<ApplyProductBO> proList)
    {
        List<ProBoWrapper> wrapperList = new ArrayList<ProBoWrapper>();

        for (ApplyProductBO p : proList)
        {
            // Only items whose current number matches [1-9]00 become roots; every other item is
            // reached only through a root.
            boolean isMain = p.getProductNum().toString().matches("[1-9]00");
            if (isMain)
            {
                ProBoWrapper pw = new ProBoWrapper(p);

                for (ApplyProductBO p2 : proList)
                {
                    // Each root rescans the whole list for its children, and each child rescans it
                    // again for grandchildren. A rider matched here must name this root as its
                    // master.
                    if (p2.getProductNum().toString().matches("[1-9][1-9]0") && p.getProductNum().equals(p2.getMasterNum()))
                    {
                        ProBoWrapper pw2 = new ProBoWrapper(p2);
                        pw.getSubProList().add(pw2);
                        for (ApplyProductBO p3 : proList)
                        {
                            // A third-level rider has the same number pattern as a rider but names
                            // a rider as its master, so it is not also picked up as a direct rider
                            // of the root.
                            if (p3.getProductNum().toString().matches("[1-9][1-9]0") && p2.getProductNum().equals(p3.getMasterNum()))
                            {
                                ProBoWrapper pw3 = new ProBoWrapper(p3);
                                pw2.getSubProList().add(pw3);
                            }
                            else if (p3.getProductNum().toString().matches("[1-9][1-9][1-9]") && p2.getProductNum().equals(p3.getMasterNum()))
                            {
                                ProBoWrapper pwEx2 = new ProBoWrapper(p3);
                                pw2.getExemptProList().add(pwEx2);
                            }
                        }
                    }
                    else if (p2.getProductNum().toString().matches("[1-9]0[1-9]") && p.getProductNum().equals(p2.getMasterNum()))
                    {
                        ProBoWrapper pwEx = new ProBoWrapper(p2);
                        pw.getExemptProList().add(pwEx);
                    }
                }

                wrapperList.add(pw);
            }
        }

        return wrapperList;
    }

    /**
     * Holds one product with its child riders and exemptions. Both lists start empty, so the loops
     * above never meet null unless a setter passes null.
     */
    public static class ProBoWrapper
    {
        private ApplyProductBO pro;
        private List<ProBoWrapper> subProList = new ArrayList<ProBoWrapper>();
        private List<ProBoWrapper> exemptProList = new ArrayList<ProBoWrapper>();

        private ProBoWrapper(ApplyProductBO pro)
        {
            this.pro = pro;
        }

        public ApplyProductBO getPro()
        {
            return pro;
        }

        public void setPro(ApplyProductBO pro)
        {
            this.pro = pro;
        }

        public List<ProBoWrapper> getSubProList()
        {
            return subProList;
        }

        public void setSubProList(List<ProBoWrapper> subProList)
        {
            this.subProList = subProList;
        }

        public List<ProBoWrapper> getExemptProList()
        {
            return exemptProList;
        }

        public void setExemptProList(List<ProBoWrapper> exemptProList)
        {
            this.exemptProList = exemptProList;
        }
    }
}
