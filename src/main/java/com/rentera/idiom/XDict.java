package com.rentera.idiom;

import android.net.Uri;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.rentera.RenteraException;
import com.rentera.client.XLog;
import com.rentera.client.RenteraHelper;
import com.rentera.client.models.XBaseModel;
import com.rentera.client.module.vendor.Serializer;
import com.rentera.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * XDict class implements a JSON dictionary with a few enhancements
 *  * Handles devolving to strings from Uri objects for manipulation and transport
 *  * Provides access to internal data structure via paths
 *  * Path string syntax
 *       X.Y refers to a key Y in a dictionary key X
 *       X[0] refers to index 0 in a array X
 *       X.Y[0].Z etc.
 *  * Streams Json and encodes XDict objects
 * 
 */
public class XDict extends LinkedHashMap<Object,Object> {
	private static final long serialVersionUID = 6574754645564381545L;
	/**
	 * Uri values are stored as this prefix plus the Uri's string, and get() turns them back into a
	 * Uri. Any plain String starting with the prefix also comes back as a Uri.
	 */
	protected final static String URI_MARKER = "__" + Uri.class.getName() + "__:";
	/**
	 * Limit for hasEncodedUri, so that circular references throw instead of overflowing the stack.
	 */
	static int MAX_TRAVERSAL_DEPTH = 32;
	
	public XDict(Object... o) {
		// Arguments alternate key and value; an odd count throws.
		if (o.length % 2 != 0) {
			throw new RuntimeException("Unabalanced args to XDict constructor len:" + o.length);
		}
		
		for (int i = 0 ; i < o.length; i += 2) {
			Object key;

			try {
				key = o[i];
			}
			catch (ClassCastException x) {
				throw new RuntimeException("Bad key in OBJECT constructor " + o[i] + ". Keys must be strings.");
			}
			
			// Goes through put(), so Uri values are encoded here too.
			this.put(key, o[i + 1]);
		}
	}

	public XDict() {
	}

	public Object put(Object key, Object data) {
		// Encode URI objects into Strings
		String encoded = encodedStringFrom(data);
		if (encoded != null) {
			return super.put(key, encoded);
		}
		
		return super.put(key, data);
	}
	
	public Object get(Object key) {
		Object data = super.get(key);
		
		// Decode Strings meant to be Uri objects
		Uri uri = uriFrom(data);
		return uri == null ? data : uri;
	}

	static final boolean isEncodedUri(Object data) {
		return data instanceof String ? ((String)data).startsWith(URI_MARKER) : false;
	}
	
	static final String encodedStringFrom(Object data) {
		return data instanceof Uri ? (URI_MARKER + ((Uri)data).toString()) : null;
	}

	static final Uri uriFrom(Object data) {
		return isEncodedUri(data) ? Uri.parse(((String)data).substring(URI_MARKER.length())) : null;
	}
	
	/**
	 * Does this structure contain anything encoded in the Uri String format?
	 */
	public boolean hasEncodedUri() {
		return hasEncodedUri(0);
	}
	
	/**
	 * Does this structure contain anything encoded in the Uri String format?
	 */
	boolean hasEncodedUri(int depth) {
		// Starting from 0, the 34th nested level (depth 33) throws.
		if (depth > MAX_TRAVERSAL_DEPTH) {
			throw new RuntimeException("Stack is too deep. Are there circular references in your data?");
		}
		for (Object d : this.values()) {
			if (isEncodedUri(d)) {
				return true;
			} else if (d instanceof XDict && ((XDict)d).hasEncodedUri(depth + 1)) {
				return true;
			} else if (d instanceof XList && ((XList)d).hasEncodedUri(depth + 1)) {
				return true;
			}
		}
		return false;
	}
	
	public String toString() { // values are passed through XLog.sanitize
		return toJson(this,false);
	}
	public String toJson() { // values are written as they are
		return toJson(this,true);
	}


	public boolean containsValue(String path) {

		try
		{
			// Only a NullPointerException from find counts as absent. A bad index or a wrong type
			// inside the path still throws.
			return find(path) != null;
		}
		catch (NullPointerException e)
		{
			return false;
		}
	}
	
	public XDict      getXDict   (String key) {return (XDict)   find(key);}
	public XList      getXList   (String key) {return (XList)   find(key);}

    /**
     * An absent key reads as an empty string; getRawString tells absent from empty.
     */
    public String getString(String key) { String v = (String) find(key); return v == null ? "" : v;}

	
	public String getRawString(String key) { 
		return (String) find(key);
	}
	
	
	public Boolean    getBoolean (String key) { Object t = find(key); 
		// An absent key reads as false. A string is true only if it equals "true", ignoring case.
		if (t == null) return false; 
		return (t instanceof String) ? Boolean.parseBoolean((String)t) : (Boolean)t;}
	
	/**
	 * A string is parsed and may throw NumberFormatException. A Long or BigInteger parsed from
	 * JSON fails the cast.
	 */
	public Integer    getInt     (String key) { Object t = find(key); return t instanceof String ? (Integer) Integer.parseInt((String)t) : (Integer) t;}

	public Long       getLong    (String key) { Object t = find(key); 
		// an Integer value can't be cast to Long, so it is converted
	if (t instanceof String) {
	return Long.parseLong((String) t);
	}
	else {
		try {
		return (Long) t;
		}
		catch (ClassCastException e) {
			// A null value casts to Long and returns null. A type other than Long or Integer
			// throws ClassCastException here.
			return ((Integer) t).longValue();
		}
	}
	}
	
	
	/**
	 * A whole number parsed from JSON is an Integer, not a Double, so it fails this cast.
	 */
	public Double     getDouble  (String key) { Object t = find(key); return t instanceof String ? Double.parseDouble((String)t) : (Double) t;}

	public Object find(String key) {
		return find(this, key);
	}
	
	/**
	 * Path enabled key lookup.
	 * Allows object lookup where key represents a key in a XDict
	 * with the following allowed forms:
	 *    "key"  get the element with key "key" in top level dict
	 *    "key[\d]" get the element at this index of a list with key
	 *    "key.childkey" get an element from a key in a child of this dict
	 */
	public static Object find(XDict dict, String key) {
		return do_find(dict, key);
	}

	private static Object do_find(XDict dict, String key) {
		// Keys with no dot or bracket are direct lookups and skip tokenizing.
		if (!key.contains(".") && !key.contains("[")) {
			return dict.get(key);
		}

		// The tokenizer drops empty tokens, so "a..b" walks the same way as "a.b".
		StringTokenizer t = new StringTokenizer(key, ".");

		Object val = null;


		while (t.hasMoreTokens()) {
			String token = t.nextToken();

			// Handle escaped dots.
			if (token.endsWith("\\") && t.hasMoreTokens()) {
				token = token.substring(0,token.length()-1) + "." + t.nextToken();
			}

			int len = token.length();
			char c;
			int pos;

			val = dict.get(token);


			if ((c=token.charAt(len-1)) == ']') { // 		path token is an array accessor eg x[7]rest_of_path or just the accessor - modifies val to point to new val
				// A ']' with no '[' is treated as a literal key, and val keeps the direct lookup.
				if ((pos=token.lastIndexOf('[')) == -1) { // not an actual accessor, but a literal from a dict search

				} else {
					// For "items[2]" this gives tokenTable "items" and strIndex "2". With
					// lastIndexOf, "items[1][2]" gives tokenTable "items[1]", so only one index
					// per token is supported.
					String strIndex = token.substring(pos+1,len - 1);
					String tokenTable = token.substring(0,pos);
					int iOffset;

					try {iOffset = Integer.parseInt(strIndex);}
					catch (NumberFormatException x) {
						throw new RuntimeException("Invalid index string " + strIndex + " in path part " + token + " in path" + key);
					}


					try {
						val = dict.get(tokenTable); // this token is the array
						if (val == null) {
							throw new RuntimeException("Invalid array " + tokenTable + ". It does not exist. Path part " + token + " in path " + key);
						}

						val = ((XList)val).get(iOffset);
					}
					catch (ClassCastException x) {
						x.printStackTrace();
						throw new RuntimeException("Invalid array accessor " + token + " is not an ARRAY it is a " + val.getClass() + " in path " + key + ". key part: " + tokenTable + " index part: " + strIndex);
					}
				}
			} else {
				val = dict.get(token);
			}

			// throw an exception if we haven't reached the end and find null for val 
			if (val == null && t.hasMoreTokens()) {

				Object tmp;

				// If the walk hits null midway, the whole path is retried as one literal key. This
				// lets keys that contain dots resolve.
				if ((tmp=dict.get(key)) != null) {
					return tmp; // dump out early - to handle the case where there are dots in the keys...
				}

				// containsValue relies on this being a NullPointerException.
				throw new NullPointerException("Object value " + token + " is null. Can't continue to dereference in path " + key);
			}


			if (t.hasMoreTokens()) { // need to dereference
				try {
					// Every value before the last token must be an XDict. A list can only be
					// entered through a bracket index.
					dict = (XDict) val;
				}
				catch (ClassCastException x) {
					throw new RuntimeException("Invalid path token " + token + " does not resolve to an OBJECT in path " + key);
				}
			}
		}

		return val;
	}
	
	private static final String PARSER_TAG = "JSONStream";
	private static final JsonFactory sJsonFactory = new JsonFactory();
	
	/**
	 * Transport encoding uses the Serializer form, not JSON or Base64.
	 */
	public static XDict decode(String encodedPacket) {
		return kryoDecode(encodedPacket);
	}
	
	public static String encode(XDict packet) {
		return kryoEncode(packet);
	}

	protected static String encodeBase64(Serializable s) throws RenteraException {
		if (s == null)
			return null;
		
		try {
			return Base64.encodeObject(s);
		}
		catch (IOException x) {
			throw new RenteraException("Can't encode", x);
		}
	}
	
	protected static XDict decodeBase64(String s) throws RenteraException {
		
		XDict object;
			
		if (s == null)
			return null;

		try {
			// Any decoding failure becomes an RenteraException, including a payload that is not an
			// XDict.
			object = (XDict)Base64.decodeToObject(s);
		}
		catch (Exception x) {
			throw new RenteraException("Can't decode", x);
		}
		
		return object;
	}

	protected static String kryoEncode(XDict packet) {
		return Serializer.encode(packet);
	}
	
	protected static XDict kryoDecode(String encodedPacket) {
		return Serializer.decodeXDict(encodedPacket);
	}

	/**
	 * Methods for marshalling to and from Json serialization format and XDict objects
	 * This method returns the top level object which will be of type XDict or XList.
	 */
	public static Object fromJson(InputStream is) {
		JsonParser parser = null;

		try {
			parser = sJsonFactory.createParser(is);
			return fromJson(null, parser);
		} catch (JsonParseException e) {
			throw new RuntimeException("Unable to start parsing", e);
		} catch (IOException e) {
			throw new RuntimeException("Exception reading stream", e);
		} finally {
			try {
				if (parser != null)
					parser.close();
			} catch(IOException x) {
				XLog.e(PARSER_TAG, "Error closing input JSON stream", x);
			}
		}
	}

	public static Object fromJson(Object parent, JsonParser p) {
		JsonToken token;

		try {
			token = p.nextToken();
			if (token == null) {
				// Empty input yields an empty XDict rather than null.
				return new XDict();
			}

			switch(token) {
			case START_OBJECT: {
				XDict dict = new XDict();

				// Loop until we are done with the object, ie. Either return()
				// or run into END_OBJECT token
				while ((token=p.nextToken()) != JsonToken.END_OBJECT) {
					if (token == null) continue;

					if (token != JsonToken.FIELD_NAME) { // Should not happen, skip it
						XLog.e(PARSER_TAG, "Unexpected token " + token.name() + " in object. " + p.getCurrentLocation());
						continue;
					}

					// Make a recursive call
					dict.put(p.getCurrentName(), fromJson(dict, p));
				}

				return dict;
			}
			case START_ARRAY: {
				XList list = new XList();

				// Loop until we are done with the array
				for(Object current = fromJson(list, p); current!=JsonToken.END_ARRAY ; current=fromJson(list, p)) {
					list.add(current);
				}

				return list;
			}
			case VALUE_NUMBER_INT:
			case VALUE_NUMBER_FLOAT:
				// Numbers keep the parser's type: Integer when the value fits, Long or BigInteger
				// when it is larger, Double for decimals.
				return p.getNumberValue();
			case VALUE_STRING:
				return p.getText();
			case END_ARRAY:
				// Under a parent that is not a list, END_ARRAY falls through to the
				// unexpected-token case.
				if (parent instanceof XList)
					return JsonToken.END_ARRAY;
			case FIELD_NAME:
			case END_OBJECT:
				// Should not happen, token should be handled by loop in objects and
				// arrays, so just log and return null.
				XLog.e(PARSER_TAG, "Unexpected token: " + p.getCurrentName() + " at: " + p.getCurrentLocation());
				return null;
			case VALUE_FALSE:
				return Boolean.FALSE;
			case VALUE_TRUE:
				return Boolean.TRUE;
			case VALUE_NULL:
				return null;
			default:
				throw new IOException("Value not understood in JSON stream");
			}

		} catch (JsonParseException e) {
			XLog.e(PARSER_TAG, "Unable to parse token at: " + p.getCurrentLocation(), e);
		} catch (IOException e) {
			XLog.e(PARSER_TAG, "Error reading Json stream at: " + p.getCurrentLocation(), e);
		}


		// Parse and read errors are logged above and then surface as this one RuntimeException.
		throw new RuntimeException("Malformed JSON stream");
	}

	public static void toJson(Object dict, OutputStream os) {
		// Only an XDict or XList is written at the top level. Anything else writes nothing.
		if (!(dict instanceof XDict) && !(dict instanceof XList)) {
			// error unless it's a Map or List
			return;
		}

		JsonGenerator jgen = null;

		try {
			jgen = sJsonFactory.createGenerator(os);
			toJson(dict, jgen, true);
			
		} catch (IOException e) {
			XLog.e(PARSER_TAG, "Error writing Json stream", e);
		} finally {
			try {
				if (jgen != null)
					jgen.close();
			} catch(IOException x) {
				XLog.e(PARSER_TAG, "Error writing closing output JSON stream", x);
			}
		}
	}
	
	public static void toJson(Object dict, JsonGenerator jgen, boolean secure) {
		try {
			if (dict instanceof XDict) {
				XDict dict2 = (XDict) dict;	
				jgen.writeStartObject();
				for (Map.Entry<Object, Object> e : dict2.entrySet()) {
					
					String key = e.getKey().toString();
					// When not secure, each value passes through XLog.sanitize together with its
					// key before it is written.
					Object value = secure ? e.getValue() : XLog.sanitize(key, e.getValue());

					
					jgen.writeFieldName(key);
					toJson(value, jgen,secure); // nested recursion
				}				
				jgen.writeEndObject();
			} else if (dict instanceof XList) {
				XList list = (XList) dict;
				jgen.writeStartArray();
				for (Object o : list) {
					toJson(o, jgen,secure); // nested recursion
				}
				jgen.writeEndArray();
			} else if (dict instanceof Date) {
				// Dates are written as ISO 8601 strings.
				jgen.writeObject(RenteraHelper.dateToISO8601dateString((Date) dict));
			} else if (dict instanceof XBaseModel){
				// Models are written as the contents of getData().
				toJson(((XBaseModel)dict).getData(), jgen,secure);
				 }
				
			else  {
				try {
					jgen.writeObject(dict); // base case if you can't match then call objectMapper
				} catch (IllegalStateException x) {
					// If a value cannot be written, the non-secure path embeds a Serializer string
					// and the secure path writes null. Either way the JSON stays well formed.
					if (!secure) {
						XLog.w(XDict.class.getName(), dict.getClass().getName() + " Error JSON encoding value, using Kryo.", x);
						jgen.writeString(Serializer.encode((dict)));
					} else {
						XLog.w(XDict.class.getName(), dict.getClass().getName() + " Error JSON encoding value, ignoring.", x);
						jgen.writeNull();
						
					}
				}
			}
		} catch (IOException x) {
			throw new RuntimeException("Exception serializing object to JSON", x);
		}
		catch (ConcurrentModificationException x)
		{
			
			// A map changed during writing is logged and the output is left partial rather than
			// thrown.
			XLog.e("XDict", dict.toString() + " has exception " + x.toString());
		}
	}

	
	public static Object fromJson(String data) {
		JsonParser parser = null;

		try {
			parser = sJsonFactory.createParser(data);
			return fromJson(null,parser);
		} catch (JsonParseException e) {
			throw new RuntimeException("Unable to start parsing", e);
		} catch (IOException e) {
			throw new RuntimeException("Exception reading stream", e);
		} finally {
			try {
				if (parser != null)
					parser.close();
			} catch(IOException x) {
				XLog.e(PARSER_TAG, "Error closing input JSON stream", x);
			}
		}
	}

	public static String toJson(Object dict, boolean secure) {
		if (!(dict instanceof XDict) && !(dict instanceof XList)) {
			// error unless it's a Map or List
			return null;
		}
		
		StringWriter writer = new StringWriter();
		JsonGenerator jgen = null;

		try {
			jgen = sJsonFactory.createGenerator(writer);
			toJson(dict, jgen,secure);
			
		} catch (IOException e) {
			XLog.e(PARSER_TAG, "Error writing Json string", e);
		} finally {
			try {
				if (jgen != null)
					jgen.close();
			} catch(IOException x) {
				XLog.e(PARSER_TAG, "Error writing closing output JSON stream", x);
			}
		}

		return writer.toString();
	}

	/**
	 * Encodes the JSON dict object as name/value pairs. Values are converted
	 * to strings.
	 */
	public static void toHttpParams(XDict dict, String rootKey, List<HttpParam> params) {
		// A null list gets a local replacement that the caller never sees.
		if (params == null) {
			params = new ArrayList<HttpParam>();
		}

		List<Object> dictlist = new ArrayList<Object>();
		List<Object> listslist = new ArrayList<Object>();

		for (Object kobj: dict.keySet()) {
			Object vobj = dict.get(kobj);

			if (vobj instanceof XDict) {
				dictlist.add(kobj);
				dictlist.add(vobj);
			} else if (vobj instanceof XList) {
				listslist.add(kobj);
				listslist.add(vobj);
			} else {
				String key   = wrapRootKey(rootKey, kobj);
				// dict.get has already turned marker strings back into Uri objects, which are kept
				// as they are. Null becomes "" and anything else becomes its toString().
				Object value = (vobj instanceof Uri) ? vobj : (vobj == null ? "" : vobj.toString());

				params.add(new HttpParam(key, value));
			}
		}

		// Now go through the list and objects and build params for any non-scalar items
		for ( int i = 0; i < listslist.size(); i+=2) {
			XList.toHttpParams((XList) listslist.get(i+1), wrapRootKey(rootKey, listslist.get(i)), params);
		}

		for ( int i = 0; i < dictlist.size(); i+=2) {
			toHttpParams((XDict) dictlist.get(i+1), wrapRootKey(rootKey, dictlist.get(i)), params);
		}
		
		// runaway test if there are circular refs in the data
		if (params.size() > 10*1024) {
			throw new RuntimeException("Buffer size exceeded. Are there circular references in your data?");
		}
	}

	public static String toUrlEncodedHttpParams(XDict dict, String rootKey, String encoding) {
		List<HttpParam> params = new ArrayList<HttpParam>();
		toHttpParams(dict, rootKey, params);
		StringBuffer buf = new StringBuffer();
		
		for(HttpParam param:params) {
			if (buf.length() > 0) {
				buf.append("&");
			}
			param.addtoURLEncodedStringBuffer(buf, encoding);
		}
		
		return buf.toString();
	}

	static public class HttpParam {
		public String name;
		public Object value;

		protected HttpParam(String name, Object value) {
			this.name = name;
			this.value = value;
		}

		public void addtoURLEncodedStringBuffer(StringBuffer buf, String encoding) {
			try {
				buf.append(URLEncoder.encode(name, encoding));
				// Null writes the name alone, without '='. Values coming from toHttpParams are
				// never null.
				if (value != null) {
					buf.append('=').append(URLEncoder.encode(value.toString(), encoding));
				}
			}
			catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				throw new RuntimeException("Bad Encoding: " + encoding);
			}
		}
	}

	/**
	 * wrap the root key variable 
	 */
	protected static String wrapRootKey(String rootKey, Object key) {
		// For example, rootKey "user" and key "city" give "user[city]"; one level deeper gives
		// "user[address][city]". A null or empty rootKey leaves the key bare.
		return (rootKey != null && !"".equals(rootKey)) ? (rootKey + "[" + key + "]") : String.valueOf(key);
	}

	/**
	 * Recursive merge of dicts
	 */
	public void merge(XDict newDict) {
		// Nested dicts and lists merge in place. Any other new value, including null, replaces the
		// old one. Keys that exist only in this dict are kept.
		for (Map.Entry<Object, Object> e : newDict.entrySet()) {
			Object o = get(e.getKey());
			Object n = e.getValue();
			
			if (n instanceof XDict && o instanceof XDict) {
				((XDict)o).merge((XDict)n);
			} else if (n instanceof XList && o instanceof XList) {
				((XList)o).merge((XList)n);
			} else {  
				put(e.getKey(), e.getValue());
			}
		}
	}
}
