package com.amazon.chime.databinding

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.amazon.chime.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric

@RunWith(RobolectricTestRunner::class)
class DataBindingLayoutsTest {
    @Test
    fun eachDataBindingLayoutInflatesIntoItsImplWithTheViewsItDeclares() {
        // An activity's inflater, as the screens use it (fragment containers need its fragment manager).
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.NewMeetingExperience)
        val context = controller.setup().get()
        val inflater = context.layoutInflater
        @Suppress("UNCHECKED_CAST")
        val layouts = Class.forName("com.amazon.chime.DataBinderMapperImpl\$InnerLayoutIdLookup").getDeclaredField("sKeys")
            .apply { isAccessible = true }.get(null) as Map<String, Int>
        assertEquals(47, layouts.size)
        // activity_meeting_host starts the meeting navigation, which needs its Hilt activity: MeetingHostActivityTest
        val failures = (layouts - "layout/activity_meeting_host_0").mapNotNull { (tag, id) ->
            runCatching {
                val binding = DataBindingUtil.inflate<ViewDataBinding>(inflater, id, FrameLayout(context), false)
                assertNotNull(tag, binding)
                assertTrue("$tag -> ${binding.javaClass.name}", binding.javaClass.name.endsWith("BindingImpl"))
                binding.javaClass.superclass.fields.filter {
                    View::class.java.isAssignableFrom(it.type) || ViewDataBinding::class.java.isAssignableFrom(it.type)
                }.forEach { assertNotNull("$tag: ${it.name}", it.get(binding)) }
            }.exceptionOrNull()?.let { e -> "$tag: $e <- " + generateSequence(e) { it.cause }.last() }
        }
        assertTrue(failures.joinToString("\n"), failures.isEmpty())
    }
}
