/*
 * Holds seven configuration keys for paper documents, bank cards and insurance books, and builds a
 * map that marks every one of them with the value "1" as simulated ready data.
 */
package com.evletix.app.einsu.utils.dedicated;

import java.util.HashMap;
import java.util.Map;

public class SimulationDataTool {

	/**
	 * Keys are numeric strings and are used only as map keys; each call of
	 * genSimulationReadyDataConf puts a fresh map holding all seven.
	 */
	private final String CONF_KEY_APPLI_PAPER = "1";
	private final String CONF_KEY_INSU_PAPER = "2";
	private final String CONF_KEY_BENE_PAPER = "3";

	private final String CONF_KEY_PAY_BANKCARD = "4";
	private final String CONF_KEY_RECEI_BANKCARD = "5";

	private final String CONF_KEY_OWN_INSU_BOOK = "7";
	private final String CONF_KEY_MEDI_INSU_BOOK = "8";

	/**
	 * 生成模拟数据的就绪配置，每个配置项的值均为 "1"
	 */
	private Map<String, String> genSimulationReadyDataConf() {
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put(CONF_KEY_APPLI_PAPER, "1");
		dataMap.put(CONF_KEY_INSU_PAPER, "1");
		dataMap.put(CONF_KEY_BENE_PAPER, "1");
		dataMap.put(CONF_KEY_PAY_BANKCARD, "1");
		dataMap.put(CONF_KEY_RECEI_BANKCARD, "1");
		dataMap.put(CONF_KEY_OWN_INSU_BOOK, "1");
		dataMap.put(CONF_KEY_MEDI_INSU_BOOK, "1");
		return dataMap;
	}

}
