/*
 * Base for models stored locally; the annotation marks them as persistable, and subclasses inherit
 * that mark.
 */
package com.rentera.client.models.local;

import com.rentera.client.models.RenteraModel;
import com.rentera.client.models.RenteraModelProperties;
import com.rentera.idiom.XDict;

@RenteraModelProperties(isPersistable = RenteraModelProperties.eBoolean.TRUE)
public abstract class LocallyPersistableModel<T extends RenteraModel> extends RenteraModel {
    public XDict getFilteredArguments(XDict params) {
        // A null params stays null. Otherwise a clone is returned, which subclasses may override
        // to filter.
        if(params == null){
            return null;
        }
        return (XDict) params.clone();
    }

    public abstract XDict getCreateParams();
}
