package com.evletix.intserv.einsu.apply.model.eisinsuappcust;

/**
 * 投保客户DAO. KeyHelper logs under this class's name.
 */
public class EisInsuAppCustDAO2 {
}
