/*
 * Retrofit calls fromBody to turn each response body into the declared type and toBody to
 * serialize request objects; both use one Gson built by JsonUtil.buildInGson when the converter is
 * created. Read and parse failures reach Retrofit as ConversionException.
 */
package com.vellefen.weiconotepro.base.retrofit;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.vellefen.weiconotepro.base.utils.JsonUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.MimeUtil;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

/**
 * Retrofit converter on the app's shared Gson (JsonUtil). Bodies are read in the charset of
 * their content type, UTF-8 by default; objects are sent as UTF-8 JSON, which is also how
 * non-String multipart values go out.
 */
public class MyGsonConverter implements Converter {

    private static final String CHARSET = "UTF-8";

    private final Gson gson = JsonUtil.buildInGson();

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        String charset = CHARSET;
        if (body.mimeType() != null) {
            // The content type's charset parameter wins, e.g. "application/json; charset=GBK" is
            // read as GBK; a type without one falls back to UTF-8.
            charset = MimeUtil.parseCharset(body.mimeType(), CHARSET);
        }
        InputStreamReader reader = null;
        try {
            InputStream in = body.in();
            reader = new InputStreamReader(in, charset);
            return gson.fromJson(reader, type);
        } catch (IOException | JsonParseException e) {
            // Wrapping both kinds lets Retrofit report a malformed body the same way as a broken
            // stream.
            throw new ConversionException(e);
        } finally {
            // Closing the reader also closes the body's stream.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    public TypedOutput toBody(Object object) {
        try {
            return new TypedByteArray("application/json; charset=" + CHARSET,
                    gson.toJson(object).getBytes(CHARSET));
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this cannot be reached.
            throw new AssertionError(e);
        }
    }
}
