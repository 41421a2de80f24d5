/*
 * Checks library classes the app uses, each built directly without an activity, with Robolectric
 * supplying the application and native graphics. Covered are Fuel's deserializers and forceMethod,
 * and Material's TextDrawableHelper, Chip, VisibilityAwareImageButton and MaterialThemeOverlay.
 */
package com.obvevex.spotify_playlist

import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import com.github.kittinunf.fuel.core.Method
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.core.deserializers.ByteArrayDeserializer
import com.github.kittinunf.fuel.core.deserializers.StringDeserializer
import com.github.kittinunf.fuel.core.requests.DefaultBody
import com.github.kittinunf.fuel.toolbox.extensions.forceMethod
import com.google.android.material.chip.Chip
import com.google.android.material.internal.TextDrawableHelper
import com.google.android.material.internal.VisibilityAwareImageButton
import com.google.android.material.resources.TextAppearance
import com.google.android.material.theme.overlay.MaterialThemeOverlay
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayInputStream
import java.net.HttpURLConnection
import java.net.URL
import com.google.android.material.R as MaterialR

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LibraryPiecesTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun deserializersHandBackTheBodyBytesAndItsText() {
        // ISO-8859-1 stores é as one byte, and UTF-8 does not read that lone byte as é. The text
        // therefore only comes back as Café if the deserializer decodes with the charset it was
        // given.
        val bytes = "Café".toByteArray(Charsets.ISO_8859_1)
        // The body is built from a stream supplier and a length supplier over the same bytes.
        val response = Response(URL("http://localhost/"),
            body = DefaultBody.from({ ByteArrayInputStream(bytes) }, { bytes.size.toLong() }))
        // The same response goes to both deserializers, and each is expected to see the whole
        // body.
        assertArrayEquals(bytes, ByteArrayDeserializer().deserialize(response))
        assertEquals("Café", StringDeserializer(Charsets.ISO_8859_1).deserialize(response))
    }

    /** A connection that wraps another, as some platforms' connections do. */
    private class Wrapping(private val delegate: HttpURLConnection) : HttpURLConnection(delegate.url) {
        /**
         * Only the abstract members are overridden, as no-ops. The wrapper keeps its own method
         * field, apart from the delegate's.
         */
        override fun connect() = Unit
        override fun disconnect() = Unit
        override fun usingProxy() = false
    }

    @Test
    fun forceMethodSetsPatchThroughTheFieldsAndOtherMethodsNormally() {
        val inner = URL("http://localhost/").openConnection() as HttpURLConnection
        val outer = Wrapping(inner)
        // HttpURLConnection.setRequestMethod rejects PATCH, so forceMethod has to go around it.
        // The test expects the method set on the wrapper and on the delegate it holds.
        outer.forceMethod(Method.PATCH)
        assertEquals("PATCH", outer.requestMethod)
        assertEquals("PATCH", inner.requestMethod)

        // PUT is a method setRequestMethod accepts, checked here on a plain connection.
        inner.forceMethod(Method.PUT)
        assertEquals("PUT", inner.requestMethod)
    }

    @Test
    fun textHelperCachesTheWidthUntilDirtyAndTellsTheDelegateOfANewAppearance() {
        var sizeChanges = 0
        val helper = TextDrawableHelper(object : TextDrawableHelper.TextDrawableDelegate {
            override fun getState() = intArrayOf()
            override fun onStateChange(state: IntArray) = false
            override fun onTextSizeChange() { sizeChanges++ }
        })
        val short = helper.getTextWidth("ab")
        // The width of "ab" is returned for "abcdef" too, because the helper keeps the measured
        // width until it is marked dirty.
        assertEquals(short, helper.getTextWidth("abcdef"), 0f)
        helper.setTextWidthDirty(true)
        assertTrue(helper.getTextWidth("abcdef") > short)

        val appearance = TextAppearance(app, MaterialR.style.TextAppearance_MaterialComponents_Headline1)
        // A new appearance calls onTextSizeChange once and copies its text size into the paint.
        helper.setTextAppearance(appearance, app)
        assertEquals(1, sizeChanges)
        assertEquals(appearance.textSize, helper.textPaint.textSize, 0f)

        val chip = Chip(ContextThemeWrapper(app, R.style.AppTheme))
        chip.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        chip.text = "Rock"
        // measure(0, 0) passes UNSPECIFIED specs, so the chip's width follows its text.
        chip.measure(0, 0)
        val narrow = chip.measuredWidth
        chip.text = "Rock and roll classics"
        chip.measure(0, 0)
        assertTrue(chip.measuredWidth > narrow)
    }

    @Test
    fun imageButtonKeepsTheVisibilitySetByTheUser() {
        val button = VisibilityAwareImageButton(app, null)
        button.visibility = View.GONE
        // With fromUser false the shown visibility changes, while userSetVisibility keeps the GONE
        // set by the user.
        button.internalSetVisibility(View.VISIBLE, false)
        assertEquals(View.VISIBLE, button.visibility)
        assertEquals(View.GONE, button.userSetVisibility)
    }

    private fun attrs(vararg pairs: Pair<Int, String>): AttributeSet =
        Robolectric.buildAttributeSet().apply { pairs.forEach { addAttribute(it.first, it.second) } }.build()

    @Test
    fun themeOverlayWrapsOnceAndAppliesTheThemeOverIt() {
        val overlay = attrs(MaterialR.attr.materialThemeOverlay to "@style/ThemeOverlay.MaterialComponents.Dark",
            android.R.attr.theme to "@style/ThemeOverlay.MaterialComponents.Light")
        // The wrapper takes its theme id from materialThemeOverlay (Dark). android:theme is
        // applied over it, so isLightTheme resolves from the Light overlay and is non-zero.
        val wrapped = MaterialThemeOverlay.wrap(app, overlay, 0, 0) as ContextThemeWrapper
        assertEquals(MaterialR.style.ThemeOverlay_MaterialComponents_Dark, wrapped.themeResId)
        val isLight = android.util.TypedValue()
        wrapped.theme.resolveAttribute(MaterialR.attr.isLightTheme, isLight, true)
        assertNotEquals(0, isLight.data)
        // A context already wrapped is handed back as it is, not wrapped a second time.
        assertSame(wrapped, MaterialThemeOverlay.wrap(wrapped, overlay, 0, 0))

        // With no overlay attribute the original context is returned unchanged.
        assertSame(app, MaterialThemeOverlay.wrap(app, attrs(), 0, 0))
    }
}
