package com.rentera.client.module.vendor;

import com.rentera.client.models.XBaseModel;
import com.rentera.client.module.sys.LibraryManager;
import com.rentera.idiom.XDict;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Serialize and deserialize the data model.
 *
 */
public class Serializer {


    /**
     * Implemented elsewhere and obtained through LibraryManager; the static methods below only
     * forward to it. The stream methods have no static wrapper here, so callers need the
     * implementation itself.
     */
    public interface Interface {

        /**
         * Serialize the XDict to String
         *
         * @param data XDict to serialize
         * @return Serialized String
         */
        String encode(XDict data);

        /**
         * Convert a list of models to a json string.
         *
         * @param model List of models to serialize.
         * @param <T>   Class of the object in the list.
         * @return A json string
         */
        <T extends XBaseModel> String encode(List<T> model);

        /**
         * Convert a single object to a json string.
         *
         * @param model Model object to serialize.
         * @return A json string
         */
        String encode(Object model);

        /**
         * Converts the Json string to XDict. The method expects name-value pairs in the most simplest form
         * like:
         * "name": "John"
         * "age": 20
         *
         * @param json Json string
         * @return XDict
         */
        XDict decodeXDict(String json);

        /**
         * Converts a json string to a list of objects specified by the type parameter.
         *
         * @param json A json string
         * @param <T>  Class of the object to the converted list of objects
         * @return A list of objects of class T
         */
        <T extends XBaseModel> List<T> decodeList(String json);

        /**
         * Reads the content of the provided InputStream and converts it to an instance of the provided
         * object class. This is an alternative to {@link #decodeList(String)} when the resource provided
         * by the caller is not a String.
         * @param in Input stream containing json string
         * @param cls Object class to convert the json string to
         * @param <T> Class of the return object
         * @return Object of type T
         */
        <T> T readFromStream(InputStream in, Class<T> cls);

        /**
         * Serializes the provide object to the output stream. This is an alternative to {@link #encode(Object)}
         * when the caller desires to write the contents to a stream.
         * @param out OutputStream to write the encoded string to.
         * @param obj Object to encode
         */
        void writeToStream(OutputStream out, Object obj);

    }


    /**
     * The implementation is looked up again on every call rather than cached here.
     */
    private static Interface getInstance() {
        return LibraryManager.getInstance().getImplementation(Interface.class, null);
    }

    public static String encode(XDict data) {
        return getInstance().encode(data);
    }

    /**
     * Overload choice is made at compile time. A List whose static element type extends XBaseModel
     * comes here; any other List, or one typed as Object, goes to encode(Object).
     */
    public static <T extends XBaseModel> String encode(List<T> model) {
        return getInstance().encode(model);
    }

    /**
     * Catches every argument the two more specific overloads do not, including lists that are not
     * statically List<? extends XBaseModel>.
     */
    public static String encode(Object model) {
        return getInstance().encode(model);
    }

    public static XDict decodeXDict(String json) {
        return getInstance().decodeXDict(json);
    }

    public static <T extends XBaseModel> List<T> decodeList(String json) {
        return getInstance().decodeList(json);
    }

}
