/*
 * A list of loosely typed values that converts between stored encoded strings and android Uri
 * objects as elements go in and out. It also converts model objects to and from dict form, and
 * turns itself into HTTP form parameters or a serialized string. Elements added by index pass
 * through XDict.encodedStringFrom, and get hands them back as a Uri when XDict.uriFrom recognizes
 * them, so callers see Uri values while the list stores their encoded form. hasEncodedUri and
 * isUriList walk the stored elements. toHttpParams uses isUriList to choose between one file-set
 * parameter and one parameter per element, recursing into nested dicts and lists.
 */
package com.rentera.idiom;

import android.net.Uri;

import com.rentera.client.models.XBaseModel;
import com.rentera.client.module.vendor.Serializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XList extends ArrayList<Object> {
    private static final long serialVersionUID = -9108744819972018258L;

    public XList() {
    }

    /**
     * Copies the elements through addAll; the raw List type lets any element type in.
     */
    public XList(List xlist) {
        this.addAll(xlist);
    }

    /**
     * Replaces each XBaseModel element in place with the result of its getData and leaves other
     * elements untouched. It returns this same list rather than a copy, so calls can be chained.
     */
    public XList modelsToXDicts() {
        for (int i = 0; i < size(); i++) {
            if (get(i) instanceof XBaseModel) {
                this.set(i, ((XBaseModel) get(i)).getData());
            }
        }
        return this;
    }

    public XList(Object... elems) {
        for (int i = 0; i < elems.length; i++) {
            this.add(elems[i]);
        }
    }

    /**
     * Builds a new list in three ways. Each XDict element is turned into a model of clazz through
     * XBaseModel.initWithMap, elements already of clazz or a subclass are kept, and anything else
     * is dropped. For example, [dict, matching model, "text"] yields two models.
     */
    public <T extends XBaseModel> List<T> toList(Class<T> clazz) {
        List<T> list = new ArrayList<T>();
        for (Object obj : this) {
            if (obj instanceof XDict) {
                list.add(XBaseModel.initWithMap((XDict) obj, clazz));
            } else {
                if (clazz.isAssignableFrom(obj.getClass())) {
                    list.add((T) obj);
                }
            }
        }

        return list;
    }

    /**
     * toString and toJson both go through XDict.toJson and differ only in the boolean flag they
     * pass.
     */
    public String toString() {
        return XDict.toJson(this, false);
    }

    public String toJson() {
        return XDict.toJson(this, true);
    }

    /**
     * Casts without checking, so any other element type at index raises ClassCastException.
     */
    public XDict getDict(int index) {
        return (XDict) this.get(index);
    }

    public XList getList(int index) {
        return (XList) this.get(index);
    }

    /**
     * Returns null for null input and rejects any list that is not an ArrayList; an XList
     * qualifies, since it extends ArrayList.
     */
    public static <T extends XBaseModel> String flatten(List<T> toFlatten) {
        if (toFlatten == null)
            return null;

        if (!(toFlatten instanceof ArrayList))
            throw new IllegalArgumentException("Can only flatten and unflatten ArrayLists.");

        return kryoEncode(toFlatten);
    }

    /**
     * Null in gives null out. Any exception from decoding is printed and then replaced by a
     * RuntimeException carrying the encoded string, so callers get either a decoded list or an
     * exception.
     */
    public static <T extends XBaseModel> List<T> unflatten(String encoded, Class<T> clazz) {
        if (encoded == null) {
            return null;
        }

        try {
            return kryoDecode(encoded);
        } catch (Exception e) {
            e.printStackTrace();
        }

        throw new RuntimeException("Could not unflatten model from string " + encoded);
    }

    protected static <T extends XBaseModel> String kryoEncode(List<T> toFlatten) {
        return Serializer.encode(toFlatten);
    }

    protected static <T extends XBaseModel> List<T> kryoDecode(String encoded) {
        return Serializer.decodeList(encoded);
    }

    /**
     * When XDict.encodedStringFrom yields a non-null encoding for the object, that encoding is
     * stored in place of the object; otherwise the object is stored as given.
     */
    @Override
    public void add(int index, Object object) {
        Object uri = XDict.encodedStringFrom(object);
        if (uri == null)
            uri = object;

        super.add(index, uri);
    }

    /**
     * The reverse of the insert step: a stored value that XDict.uriFrom turns into a Uri is handed
     * back as that Uri, and every other value is returned unchanged.
     */
    public Object get(int index) {
        Object result = super.get(index);
        Uri encodedUri = XDict.uriFrom(result);
        if (encodedUri == null)
            return result;

        return encodedUri;
    }

    /**
     * Searches depth-first and stops at the first encoded Uri found, either directly in this list
     * or inside a nested XDict or XList. Depth grows by one per nesting level, and going past
     * XDict.MAX_TRAVERSAL_DEPTH throws, which ends a walk over a structure that contains itself.
     */
    boolean hasEncodedUri(int depth) {
        if (depth > XDict.MAX_TRAVERSAL_DEPTH) {
            throw new RuntimeException("Stack is too deep. Are there circular references in your data?");
        }

        for (Object value : this) {
            if (XDict.isEncodedUri(value)) {
                return true;
            } else if (value instanceof XDict) {
                if (((XDict) value).hasEncodedUri(depth + 1)) {
                    return true;
                }
            } else if (value instanceof XList) {
                if (((XList) value).hasEncodedUri(depth + 1)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * True only when the list has at least one element and every element is an encoded Uri, so an
     * empty list gives false.
     */
    boolean isUriList() {
        if (this.isEmpty())
            return false;

        for (Object value : this) {
            if (!XDict.isEncodedUri(value)) {
                return false;
            }
        }

        return true;
    }

    /**
     * A list made only of encoded Uris becomes one parameter holding a FileSet under rootKey.
     * Otherwise each element is handled by type. Dicts recurse through XDict.toHttpParams, and
     * nested lists recurse under the same rootKey. Other values are sent as a Uri, or as their
     * string form with null sent as an empty string. For example, rootKey "tags" and [1, null]
     * give "tags[]"="1" and "tags[]"="".
     */
    public static void toHttpParams(XList values, String rootKey, List<XDict.HttpParam> params) {
        if (params == null) {
            params = new ArrayList<XDict.HttpParam>();
        }

        if (values.isUriList()) {
            final FileSet fileSet = new FileSet(values);
            params.add(new XDict.HttpParam(rootKey, fileSet));
        } else {
            for (int i = 0; i < values.size(); i++) {
                final Object value = values.get(i);
                if (value instanceof XDict) {
                    XDict.toHttpParams((XDict) value, expandRootKey(rootKey, i), params);
                } else if (value instanceof XList) {
                    XList.toHttpParams((XList) value, rootKey, params);
                } else {
                    params.add(new XDict.HttpParam(expandRootKey(rootKey, i), (value instanceof Uri) ? value :
                            (value == null ? "" : String.valueOf(value))));
                }
            }

            // An empty list still adds its key, "tags[]" in the example above, with a null value.
            if (values.size() == 0) {
                params.add(new XDict.HttpParam(rootKey + "[]", null));
            }
        }
    }

    /**
     * Always returns rootKey followed by "[]", whatever the index, so every element of one list
     * shares a single key; a null or empty rootKey throws.
     */
    public static String expandRootKey(String rootKey, int index) {
        if (rootKey == null || "".equals(rootKey)) {
            throw new RuntimeException("Null rootKey in XList url encode");
        }
        return rootKey + "[]";
    }

    /**
     * Holds the Uris of a file list in an array whose size is fixed when it is built.
     */
    public static class FileSet {
        public Uri[] files;

        /**
         * Casts each element read through get, which returns decoded Uri values, so the list must
         * hold only encoded Uris; toHttpParams checks this with isUriList before building one.
         */
        public FileSet(XList fileSpecList) {
            files = new Uri[fileSpecList.size()];
            for (int i = 0; i < fileSpecList.size(); i++) {
                this.files[i] = (Uri) fileSpecList.get(i);
            }
        }

        public FileSet(Uri fileUri) {
            this.files = new Uri[1];
            this.files[0] = fileUri;
        }

        public Uri get(int index) {
            return files[index];
        }

        public int size() {
            return files.length;
        }

    }

    /**
     * Merges another list into this one. Dicts that share an "id" (or else a
     * "uuid") value are merged in place; everything else is appended.
     *
     * @param otherList the list to merge into this one
     */
    public void merge(XList otherList) {
        // An empty other list leaves this list unchanged, and an empty this list simply takes all
        // of the other list's elements.
        if (otherList.isEmpty()) {
            return;
        }
        if (this.isEmpty()) {
            this.addAll(otherList);
            return;
        }

        // Only the first element of each list decides how to merge; the remaining elements are
        // assumed to be of the same kind.
        Object validationObject = otherList.get(0);
        Object mergingObject = this.get(0);

        Class<?> validatingClass = validationObject.getClass();
        Class<?> mergingClass = mergingObject.getClass();

        if (!mergingClass.isAssignableFrom(validatingClass)) {
            // don't know how to handle this, just add them.
            this.addAll(otherList);
            return;
        }

        // Reached when the class of this list's first element is XDict or a supertype of it. The
        // key is "id" when both first dicts contain it, else "uuid" when both contain that; with
        // neither, the lists are just concatenated below.
        if (mergingClass.isAssignableFrom(XDict.class)) {
            String checkId = null;
            XDict checkValidator = (XDict) validationObject;
            XDict checkMerge = (XDict) mergingObject;

            final String ID_FIELD = "id";
            final String UUID_FIELD = "uuid";

            if (checkMerge.containsKey(ID_FIELD) && checkValidator.containsKey(ID_FIELD)) {
                checkId = ID_FIELD;
            } else if (checkMerge.containsKey(UUID_FIELD) && checkValidator.containsKey(UUID_FIELD)) {
                checkId = UUID_FIELD;
            }

            if (checkId != null) {
                // Indexes this list's dicts by key value, and if two share a value the later one
                // wins. For example, this [{id:1,a:1}] and other [{id:1,b:2},{id:2}] merge the
                // first other dict into {id:1,a:1} through XDict.merge and append {id:2}. Appended
                // dicts are not indexed, so repeated new ids within the other list are each
                // appended.
                Map<Object, XDict> mergeMap = new HashMap<Object, XDict>();
                for (Object obj : this) {
                    XDict dict = (XDict) obj;
                    mergeMap.put(dict.get(checkId), dict);
                }

                for (Object obj : otherList) {
                    // A dict without the key looks up null, which matches a dict of this list
                    // indexed under a null value.
                    Object identifier = ((XDict) obj).get(checkId);

                    XDict currentDict = (XDict) mergeMap.get(identifier);
                    if (currentDict == null) {
                        this.add(obj);
                    } else {
                        currentDict.merge((XDict) obj);
                    }
                }

                return;
            }
        }

        this.addAll(otherList);
    }
}
