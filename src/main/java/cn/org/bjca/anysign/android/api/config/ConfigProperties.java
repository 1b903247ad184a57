/*
 * Reads the config's key=value pairs as UTF-8 by routing the byte-stream load through the Reader
 * overload, instead of the ISO 8859-1 decoding Properties uses for streams.
 */
package cn.org.bjca.anysign.android.api.config;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * XSS.config的键值表。与java.util.Properties相同的格式，但按UTF-8读取。
 */
class ConfigProperties extends Properties {

    private static final long serialVersionUID = 1L;

    @Override
    public synchronized void load(InputStream in) throws IOException {
        load(new InputStreamReader(in, "UTF-8"));
    }
}
