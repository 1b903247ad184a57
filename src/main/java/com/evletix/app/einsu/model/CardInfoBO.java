/*
 * Describes one card or signature image and where it belongs: the CARD_FLAG slot, the page, the
 * document type and a sub-reference type and id. Every setter returns this, so callers can build
 * an instance in one chained expression.
 */
package com.evletix.app.einsu.model;

import android.graphics.Bitmap;

public class CardInfoBO {

    /**
     * Null until setCardFlag is called; there is no default slot.
     */
    private CARD_FLAG cardFlag;

    private int pageNo; //0,1
    private int cardType; //证件类型
    private int subRefType;
    private long subRefId;

    public int getSubRefType() {
        return subRefType;
    }

    public CardInfoBO setSubRefType(int subRefType) {
        this.subRefType = subRefType;
        return this;
    }

    public long getSubRefId() {
        return subRefId;
    }

    public CardInfoBO setSubRefId(long subRefId) {
        this.subRefId = subRefId;
        return this;
    }

    public int getPageNo() {
        return pageNo;
    }

    public CardInfoBO setPageNo(int pageNo) {
        this.pageNo = pageNo;
        return this;
    }

    public int getCardType() {
        return cardType;
    }

    public CardInfoBO setCardType(int cardType) {
        this.cardType = cardType;
        return this;
    }

    /**
     * Holds the Bitmap reference passed to setImgBitmap; nothing here copies or recycles it.
     */
    private Bitmap imgBitmap;

    public Bitmap getImgBitmap() {
        return imgBitmap;
    }

    public CardInfoBO setImgBitmap(Bitmap imgBitmap) {
        this.imgBitmap = imgBitmap;
        return this;
    }

    public CardInfoBO setCardFlag(CARD_FLAG cardFlag) {
        this.cardFlag = cardFlag;
        return this;
    }

    public CARD_FLAG getCardFlag() {
        return cardFlag;
    }

    /**
     * Ten fixed slots whose ordinal values follow declaration order, so inserting a constant
     * shifts every later ordinal.
     */
    public enum CARD_FLAG {
        IDCardA,IDCardB,BankCardA, BankCardB,
        Other1,Other2,Other3,Other4,
        HolderSign,GuardianSign
    }

}
