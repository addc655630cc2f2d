package com.rentera.client.module.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.rentera.client.models.Meeting;
import com.rentera.client.models.RenteraDAO;
import com.rentera.client.models.RenteraLDAO;
import com.rentera.idiom.XDict;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local model cache: encrypted model files indexed in the biba-ldao SQLite tables. */
@RunWith(RobolectricTestRunner.class)
public class ModelStoreTest {

    @Test
    public void mergedModelsAreReadBackFromDiskThenHiddenAndRemoved() {
        Application app = RuntimeEnvironment.getApplication();
        ModelStore.getInstance(app).merge(RenteraDAO.initWithMap(new XDict("id", "m-1", "summary", "Standup"), Meeting.class));
        ModelStore.getInstance(app).merge(RenteraDAO.initWithMap(new XDict("id", "m-1", "display_region", "us-east-1"), Meeting.class));

        // a new store has no cached models: it reads the peer row and decrypts the model file
        ModelStore.resetInstance();
        RenteraLDAO.reset();
        ModelStore store = ModelStore.getInstance(app);
        Meeting stored = store.retrieve(Meeting.class, "m-1");
        assertEquals("Standup", stored.getSummary());
        assertEquals("us-east-1", stored.getDisplayRegion());

        store.hide(stored);
        assertTrue(store.retrieve(Meeting.class, "m-1").getPeer().getHidden());
        store.remove(stored);
        assertNull(store.retrieve(Meeting.class, "m-1"));
    }
}
