package com.rentera.client.models.worktalkmessaging;

import android.net.Uri;

import com.amazon.worktalk.messaging.models.BaseModel;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.rentera.client.XLog;
import com.rentera.client.RenteraHelper;
import com.rentera.client.models.RenteraDAO;
import com.rentera.client.models.RenteraModel;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Helper class that delegates RenteraModel method calls to a WorkTalkMessaging model instance.
 * 
 * 'T' is the WorkTalkMessaging model type that the bridge wraps.
 */
public abstract class ModelBridge<T extends BaseModel> extends RenteraModel {

  /*  Maps a delegate field name to its field, and whether it is ok to set that field to null in merge */
  protected static class FieldMap extends HashMap<String, FieldInfo>{}
  protected static class FieldInfo {
    public Field field = null;
    public boolean nullable = true;
    private FieldInfo(Field field, boolean nullable) {
      this.field = field;
      this.nullable = nullable;
    }
    
  }
  
  /**
   * Public fields of the delegate class by name, built lazily by getFieldMap on the shared instance for this class.
   */
  protected FieldMap FIELD_BY_NAME = null;
  
  /* The delegate instance to wrap */
  protected T delegate = null;
  
  /**
   * A bridge keeps its values in the delegate set by wrap rather than in data.
   */
  public ModelBridge() {
    data = null;
  }
  
  /* Sets the delegate model this bridge wraps */
  public void wrap(T delegate) {
    this.delegate = delegate;
  }
  
  @Override
  public String getId() {
    // Until wrap is called, delegate is null and these accessors throw NullPointerException;
    // isDelegateValid tells whether one is set.
    return ((BaseModel)delegate).id;
  }

  @Override
  public void setId (String id) {
    ((BaseModel)delegate).id = id;
  }

  @Override
  public Date getCreatedAt() {
    // Dates live on the delegate as ISO 8601 strings; a null string reads as a null Date.
    return delegate.created == null ? null : RenteraHelper.dateFromISO8601dateString(delegate.created);
  }

  public void setCreatedAt(Date date) {
    // A null date is ignored, so a setter can never clear a stored value.
    if (date != null)
      delegate.created = RenteraHelper.dateToISO8601dateString(date);
  }
  
  public boolean isDelegateValid() {
    return (delegate != null);
  }

  @Override
  public Date getUpdatedAt() {
    return delegate.updated == null ? null : RenteraHelper.dateFromISO8601dateString(delegate.updated);
  }

  public void setUpdatedAt(Date date) {
    if (date != null)
      delegate.updated = RenteraHelper.dateToISO8601dateString(date);
  }

  public static boolean equals(Object a, Object b) {
    if (a==b) {
      return true;
    }
    if (a==null || b==null) {
      return false;
    }
    Class<?> aClass = a.getClass();
    Class<?> bClass = b.getClass();
    
    // Related model types are equal when their ids match
    if (RenteraModel.class.isAssignableFrom(bClass) && (bClass.isAssignableFrom(aClass) || aClass.isAssignableFrom(bClass))) {
      // Related models compare by id only, not by other field values.
      return ((RenteraModel) a).getId().equals(((RenteraModel) b).getId());
    }
    else {
      return false;
    }
  }
  
  /* Gson adapter that reads and writes a Uri as its string form */

  public static class UriSerializer implements JsonSerializer<Uri>, JsonDeserializer<Uri> {


    public UriSerializer() { 
    }

    @Override
    public JsonElement serialize(Uri src, Type typeOfSrc, JsonSerializationContext context) {
      return new JsonPrimitive(src.toString());
    }

    @Override
    public Uri deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
      // The string written by serialize is parsed back into a Uri.
      return Uri.parse(json.getAsString());
    }

  }
  
  /**
   * Lazily fetches the public field information of the delegate class
   */
  protected FieldMap getFieldMap() {
    // The map is cached on the shared instance RenteraDAO returns for this class, so every bridge of
    // one class reuses one map and reflection runs only once.
    ModelBridge<T> bridge = (ModelBridge<T>)RenteraDAO.getInstance().forClass(this.getClass());
    if (bridge.FIELD_BY_NAME == null) {
      bridge.FIELD_BY_NAME = new FieldMap();
      // Only public fields, inherited ones included, are listed; every entry starts as nullable,
      // so merge copies nulls unless a subclass clears the flag.
      for (Field field : delegate.getClass().getFields()) {
        bridge.FIELD_BY_NAME.put(field.getName(), new FieldInfo(field, true));
      }
    }
    return bridge.FIELD_BY_NAME;
  }
  
  /**
   * Shallow merge: copies the bridge delegate's field values into our delegate.
   * Null values are only copied into fields marked as nullable.
   */
  public synchronized <U extends BaseModel> void merge(ModelBridge<U> bridge) {
    // A null bridge, or one with no delegate, only logs; our delegate is left unchanged.
    if (bridge != null && bridge.delegate != null) {
      
      FieldMap bridgeFieldMap = bridge.getFieldMap();
      FieldMap fieldMap = getFieldMap();
      for (Map.Entry<String, FieldInfo> bridgeFieldInfoEntry : bridgeFieldMap.entrySet()) {
          FieldInfo ourFieldInfo = fieldMap.get(bridgeFieldInfoEntry.getKey());
          
          // Get the corresponding field from -our- delegate, and the field from the bridges delegate
          Field ourField = ourFieldInfo == null ? null : ourFieldInfo.field, bridgeField = bridgeFieldInfoEntry.getValue().field;
          
          // If the field isn't in our fieldMap, just skip it, it's an additional field our bridges delegate has
          if (ourField == null || bridgeField.getType().isAssignableFrom(ourField.getType()) == false)
            continue;
          
          // A field typed as a bridge is merged by recursing into the nested bridge instead of
          // copying its reference.
          if (ModelBridge.class.isAssignableFrom(ourField.getType())) {
            // The flag is restored afterwards so the cached Field is left as it was found.
            boolean accessibleState = ourField.isAccessible();
            ourField.setAccessible(true); // switch to accessible mode
            try {
              ((ModelBridge)ourField.get(delegate)).merge((ModelBridge)bridgeField.get(bridge.delegate));
            } catch (IllegalAccessException e) {
                XLog.e(TAG, "Ilegal Access field for merge.", e);
            } catch (IllegalArgumentException e) {
                XLog.e(TAG, "Illegal Argument field for merge." , e);
            }
            ourField.setAccessible(accessibleState); // Switch back to default state
            continue;
          }
          else {
            try {
              // Copy the bridge delegate's value unless it is null and our field isn't nullable
              Object bridgeValue = bridgeField.get(bridge.delegate);
              // Non-null values always overwrite ours; a null overwrites only when the bridge's
              // entry is nullable.
              if (bridgeValue != null || bridgeFieldInfoEntry.getValue().nullable) {
                ourField.set(delegate, bridgeValue);
              }
            } catch (IllegalAccessException e) {
                XLog.e(TAG, "Ilegal Access field for merge.", e);
            }  catch (IllegalArgumentException e) {
                XLog.e(TAG, "Illegal Argument field for merge." , e);
            }
          }
      }
      
    } else {
        XLog.e(TAG,String.format("Attempting to merge %s[%s] with null", getClass() , Integer.toHexString(hashCode())));
    }
  }
  
  /**
   * Accepts an RenteraDAO class, and enforces that the merge happens between ModelBridge type objects
   */
  @Override
  public void merge(RenteraDAO model) {
    // Merging reads delegate fields, so only another bridge can be merged; any other RenteraDAO
    // throws.
    if ((model instanceof ModelBridge) == false)
      throw new RuntimeException("Illegal merge between ModelBridge and normal RenteraModel");
    merge((ModelBridge)model);
  }
  
}
