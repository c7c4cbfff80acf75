package com.rendania.client.ui.positioning

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Size
import android.util.SizeF
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.LiveData
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.rendania.client.R
import com.rendania.frame.model.DisplayableAsset
import com.rendania.frame.util.AppLog
import kotlin.math.max
import unnamed.AssetUtil
import unnamed.FrameSpec
import unnamed.FrameSpecs
import unnamed.ImageViewerBinding
import unnamed.MutableLiveValue
import unnamed.UrlFormatter
import unnamed.resolveLocalFilePath

/**
 * Custom View for cropping an image.
 * An underlying InnerBoundedImageViewTouch provides the image and clipping.
 * The clipping mechanism provided by InnerBoundedImageViewTouch is used to define the cropping area.
 * The area of interest is assumed to be a rectangle.
 *
 */
class CropImageView : RelativeLayout, InnerBoundedImageViewTouch.OnBoundsChangedListener {

  constructor(context: Context) : this(context, null)

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

  private lateinit var asset: DisplayableAsset
  private lateinit var currentAspect: FrameSpec
  private var cropRect: RectF? = null

  private var cachedInnerBounds: RectF? = null
  private var cachedRotation: Float? = null
  private var cachedFillZoom: Float? = null

  private val errorSource = MutableLiveValue<Exception>()
  val error: LiveData<Exception> = errorSource

  /**
   * Allow client to register for updates.
   */
  var listener: CropListener? = null

  private val cropPadding = resources.getDimension(R.dimen.crop_area_padding)
  private val handleWidth = resources.getDimension(R.dimen.crop_handle_width)

  private val binding = ImageViewerBinding.inflate(LayoutInflater.from(context), this)

  init {
    binding.touchImage.listener = this
  }

  /**
   * Views that show cropping rectangles.
   * This allows for hiding them while showing the progress indicator
   * to better emphasize that the cropping area is disabled and nothing is ready yet.
   */
  private val cropOverlayViews: List<View> by lazy {
    listOf(
      binding.topFrame,
      binding.bottomFrame,
      binding.progressFrame,
      binding.container,
      binding.divider,
      binding.overlay
    )
  }

  override fun onFinishInflate() {
    super.onFinishInflate()

    // Nothing to load in the layout editor.
    if (isInEditMode) return

    AppLog.debug("CropImageView", "onFinishInflate")

    showProgress()

    if (isLaidOut && !isLayoutRequested) {
      loadWhenCropSet()
    } else {
      addOnLayoutChangeListener(object : OnLayoutChangeListener {
        override fun onLayoutChange(
          view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
        ) {
          // Removed on the first callback, so loading is tried only once from inflation. Posted, so
          // a photo already in memory sizes the crop outline after this layout pass, not lost in it.
          view.removeOnLayoutChangeListener(this)
          post { loadWhenCropSet() }
        }
      })
    }
  }

  /**
   * Crop rectangle bounds changed
   * @param innerBounds crop rectangle in ImageView bounds
   */
  private fun setCropBoundsOnImageView(innerBounds: RectF) = with(this) {
    AppLog.debug("CropImageView", "setCropBoundsOnImageView")
    // The listener hears of a change only when the image view reports that the bounds were
    // applied.
    if (binding.touchImage.setInnerBounds(innerBounds)) {
      listener?.onCropChanged(this)
    }
  }

  /**
   * When the InnerBoundedImageViewTouch changes its matrix, notify the listener of the new scale.
   */
  override fun onMatrixChanged() {
    listener?.onScaleChanged(this)
    AppLog.debug("CropImageView", "zoom/scale now: ${binding.touchImage.getZoom()}")
  }

  /**
   * Return the actual width/height of the bitmap as, if needed, it will be measured/rotated based on the user turning
   * the bitmap.
   */
  fun getOrientedAssetSize(asset: DisplayableAsset): Pair<Float, Float> {
    // For example, a 4000x3000 asset turned sideways (90 or 270 degrees) yields 3000x4000.
    return if (AssetUtil.isSideways(asset.rotationCw))
      Pair(asset.height.toFloat(), asset.width .toFloat())
    else
      Pair(asset.width.toFloat(), asset.height.toFloat())
  }

  /**
   * Scale the crop rectangle that was on the view to the asset rectangle.
   * Return a rectangle that has scaled values to match the units of the asset.
   */
  fun scaleViewRectToAsset(bitmapRect: RectF, cropRectFromView: RectF): Rect {
    AppLog.debug("XXXX", "scaleViewCropRectToAsset}")
    val assetBiggerSide = getAssetLargerSide(asset)
    val bitmapBiggerSide = getLargerSide(bitmapRect)
    // The larger sides are compared so the ratio holds in either orientation. For example, a
    // 4000x3000 asset shown as a 2160x1620 bitmap gives 1.85, so a view left of 100 maps to 185.
    val scale = assetBiggerSide / bitmapBiggerSide
    val assetRect = Rect(
        (cropRectFromView.left * scale).toInt(),
        (cropRectFromView.top * scale).toInt(),
        (cropRectFromView.right * scale).toInt(),
        (cropRectFromView.bottom * scale).toInt()
    )

    AppLog.debug("XXXX", "from view rect: $cropRectFromView")
    AppLog.debug("XXXX", "scale: $scale")
    AppLog.debug("XXXX", "to asset rect: $assetRect")

    return assetRect
  }

  /**
   * Determine initial crop area and rotation.
   *
   * The crop rectangle and size is based on the selected frame's aspect ratio (W/H).
   */
  fun setInitialCropArea() {
    AppLog.debug("CropImageView", "setInitialCropArea")

    ensureViewLaidOut()

      // Initialize crop rectangle after super.onLayout is complete.
    setCropBoundsOnImageView(computeCropRect(currentAspect.ratio))

    // Apply the asset's clockwise rotation as counter-clockwise quarter turns.
    when (asset.rotationCw) {
      // Three counter-clockwise quarter turns equal one clockwise turn; 0..2 is inclusive, so the
      // loop runs three times. Any other rotation value leaves the image unturned.
      90 ->
        for (i in 0..2) {
          binding.touchImage.rotateCounterClockwise()
        }

      180 ->
        for (i in 0..1) {
          binding.touchImage.rotateCounterClockwise()
        }

      270 -> {
        binding.touchImage.rotateCounterClockwise()
      }

      else -> { /* nothing to do */ }
    }

    // This must come after the rotation, because it reads the rotated bitmapRect and the oriented
    // asset size.
    alignBitmapToCropArea()
  }

  fun showContent() {
    for (v in cropOverlayViews) { v.visibility = VISIBLE }
    binding.progressBar.visibility = GONE
  }

  fun showProgress() {
    // INVISIBLE rather than GONE keeps the overlays' space in the layout, so the crop geometry
    // stays in place while loading.
    for (v in cropOverlayViews) { v.visibility = INVISIBLE }
    binding.progressBar.visibility = VISIBLE
  }

  /**
   * Update the crop rectangle from an updated frame aspect ratio.
   */
  fun updateCropArea() {
    AppLog.debug("CropImageView", "updateCropArea")
    setCropBoundsOnImageView(computeCropRect(currentAspect.ratio))
    // The scale limits only bound the zoom (the minimum fits the whole photo inside the outline),
    // so the photo is zoomed to fill the new outline.
    binding.touchImage.zoomTo(calculateFillZoom())
  }

  /**
   * @return biggest length of two rectangle sides
   */
  fun getLargerSide(r: RectF) = max(r.width(), r.height())

  /**
   * @return biggest length of two asset sides
   */
  fun getAssetLargerSide(asset: DisplayableAsset) = max(asset.width, asset.height).toFloat()

  fun getAspect() = FrameSpecs.fromRect(binding.touchImage.innerBounds)

  fun getCropBounds(): Rect? {
    val cropRect = binding.touchImage.getImageRectInBounds()
    return cropRect?.let { scaleViewRectToAsset(binding.touchImage.bitmapRect, it) }
  }

  fun getCropRotation() = binding.touchImage.rotation

  /**
   * Center the displayed bitmap on the crop area rectangle.
   */
  fun alignBitmapToCropArea() = with(this) {
    AppLog.debug("CropImageView", "alignBitmapToCropArea")
    AppLog.debug("CropImageView", "YYY view size: ${binding.touchImage.measuredWidth} x ${binding.touchImage.measuredHeight}")

    val cropRectScaledToAsset = cropRect
    // Without a crop rect the error is published and the bitmap is left where it is.
    if (cropRectScaledToAsset == null) {
      errorSource.postValue(IllegalStateException("crop area not set"))
      return
    }

    AppLog.debug("CropImageView", "YYY cropRectScaledToAsset: $cropRectScaledToAsset")

    val (assetWidth, assetHeight) = getOrientedAssetSize(asset)
    AppLog.debug("CropImageView", "YYY asset: ${RectF(0f, 0f, assetWidth, assetHeight)}}")

    AppLog.debug("CropImageView", "YYY bitmapRect: ${binding.touchImage.bitmapRect}")

    // Determine scale ratio of bitmap to asset.
    val bitmapWidth = binding.touchImage.bitmapRect.width()
    AppLog.debug("CropImageView", "YYY bitmapWidth $bitmapWidth x ${binding.touchImage.bitmapRect.height()}")
    // The crop rect is held in oriented asset units, so the scale uses the oriented width. For
    // example, a bitmap 1620 wide over an oriented asset 3000 wide gives 0.54, so a crop left of
    // 1000 becomes 540.
    val scale = bitmapWidth / assetWidth
    AppLog.debug("CropImageView", "YYY scale: $scale")

    // Scale crop area rectangle to the image view bitmap size.
    val positionRectF = RectF(cropRectScaledToAsset)
    positionRectF.apply {
      top *= scale
      left *= scale
      right *= scale
      bottom *= scale
    }
    AppLog.debug("CropImageView", "YYY positionRectF: $positionRectF")
    AppLog.debug("XXXX", "scale x ${scaleX}  y ${scaleY}")

    binding.touchImage.moveRectToBounds(positionRectF)
  }

  /**
   * Animate to the given zoom: center the bitmap first, then zoom.
   * The zoom starts right away when no centering is needed, otherwise once centering had time to run.
   *
   * @param finalZoom final zoom level
   */
  fun animateZoomTo(finalZoom: Float) = with(this) {
    // When centering is not started, the zoom runs on the first update; otherwise it waits until
    // the 150 ms centering has had time to finish.
    val centered = !binding.touchImage.animateCenterInBounds(150)
    // This 600 ms view animation changes no property; it only drives the update callback as a
    // clock.
    animate().setDuration(600).setUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
      // Keeps zoomTo from being called more than once per animation.
      private var shouldZoom = true
      override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        if (shouldZoom && (centered || valueAnimator.currentPlayTime > 150)) {
          shouldZoom = false
          binding.touchImage.zoomTo(finalZoom, 180)
        }
      }
    }).start()
  }

  /**
   * A layout might be requesting zero height / width which are the default values for the wide layout.
   * This logs a warning when the layout has not been computed yet.
   */
  private fun ensureViewLaidOut() {
    if (width == 0 || height == 0) {
      AppLog.warn("CropImageView", "loadAssetImage called before View layout")
    }
  }

  /**
   * Build crop area rectangle, sized with the given aspect. (Width / Height)
   *
   * @param aspectRatio  ratio with which to make the crop area rectangle
   * @return crop rectangle
   */
  fun computeCropRect(aspectRatio: Float): RectF =
      with(binding) {
        ensureViewLaidOut()

        val width = getWidth().toFloat()
        val height = getHeight().toFloat()

        val finalHeight: Float
        val finalWidth: Float

        // The shorter view side limits the longer side of the crop area.
        if (width < height) {
          if (aspectRatio < 1.0f) {
            finalHeight = width - cropPadding * 2
            finalWidth = finalHeight * aspectRatio
          } else {
            finalWidth = width - cropPadding * 2
            finalHeight = finalWidth / aspectRatio
          }
        } else {
          if (aspectRatio < 1.0f) {
            finalHeight = height - cropPadding * 2
            finalWidth = finalHeight * aspectRatio
          } else {
            finalWidth = height - cropPadding * 2
            finalHeight = finalWidth / aspectRatio
          }
        }

        val xTranslate = (width - finalWidth) / 2
        val yTranslate = (height - finalHeight) / 2

        bottomFrame.layoutParams.apply { this.width = xTranslate.toInt() }
        topFrame.layoutParams.apply { this.width = xTranslate.toInt() }
        progressFrame.layoutParams.apply { this.height = yTranslate.toInt() }
        container.layoutParams.apply { this.height = yTranslate.toInt() }
        divider.layoutParams.apply { this.width = (finalWidth + handleWidth * 2.0f).toInt() }
        overlay.layoutParams.apply { this.width = (finalWidth + handleWidth * 2.0f).toInt() }
        // Request a layout pass for the updated sizes.
        bottomFrame.layoutParams = bottomFrame.layoutParams

        RectF().apply {
          left = xTranslate
          top = yTranslate
          right = width - xTranslate
          bottom = height - yTranslate
        }
      }

  /**
   * rough calculation for bitmap that best fits in this view for the current frame
   *
   * @return bitmap size, at most twice the view size, keeping the asset's aspect ratio
   */
  fun computeBitmapSize(): Size {
    val assetWidth = AssetUtil.getDisplayWidth(asset)
    val assetHeight = AssetUtil.getDisplayHeight(asset)
    val assetRatio = assetWidth.toFloat() / assetHeight.toFloat()
    AppLog.debug("CropImageView", "assetSize " + SizeF(assetWidth.toFloat(), assetHeight.toFloat()))

    var maxW = assetWidth.toFloat()
    var maxH = assetHeight.toFloat()
    val targetHeight = measuredHeight * 2
    val targetWidth = measuredWidth * 2
    // The bitmap is capped at twice the measured view size on each side, keeping the asset ratio.
    // For example, a 4000x3000 asset in a 1080x1920 view gives targets 2160x3840, so the result is
    // 2160x1620.
    if (assetWidth > targetWidth) {
      maxH = targetWidth / assetRatio
      maxW = targetWidth.toFloat()
    }
    if (maxH > targetHeight) {
      maxW = targetHeight * assetRatio
      maxH = targetHeight.toFloat()
    }
    val bitmapSize = Size(Math.round(maxW), Math.round(maxH))
    AppLog.debug("CropImageView", "bitmapSize $bitmapSize")
    return bitmapSize
  }

  fun calculateFillZoom(): Float {
    AppLog.debug("CropImageView", "calculateFillZoom")
    // The cached fill zoom is dropped whenever the crop bounds or the rotation differ from the
    // values it was computed with, because both change the box and bitmap sizes it depends on.
    if (cachedFillZoom == null || cachedInnerBounds != binding.touchImage.innerBounds || cachedRotation != binding.touchImage.rotation) {
      cachedFillZoom = null
    }
    if (cachedFillZoom == null) {
      cachedRotation = binding.touchImage.rotation
      cachedInnerBounds = binding.touchImage.innerBounds

      val boxRect = binding.touchImage.innerBounds
      val boxWidth = boxRect.width()
      val boxHeight = boxRect.height()

      val bitmapRect = binding.touchImage.bitmapRect
      val bitmapWidth = bitmapRect.width()
      val bitmapHeight = bitmapRect.height()

      // Compute scale to match either the vertical or horizontal bounds.
      val zoomBase = binding.touchImage.scale

      // scale width of bitmap to fit within width available.
      val scale = boxWidth / bitmapWidth

      // If using this scale would fill the vertical size too, let's use it,
      // otherwise we need to scale the height to match.
      cachedFillZoom = zoomBase * if (bitmapHeight * scale < boxHeight) {
        boxHeight / bitmapHeight
      } else {
        scale
      }
    }
    return cachedFillZoom ?: 0f
  }

  /**
   * Set the asset to be cropped.
   *
   * @param asset  the currently displayed asset
   */
  fun setAsset(asset: DisplayableAsset) = with(this) {
    AppLog.debug("CropImageView", "asset intrinsic: ${asset.width} x ${asset.height}")
    this.asset = asset
  }

  /**
   * Update/Set the frame with the given aspect ratio.
   */
  fun setAssetCropAspect(aspect: FrameSpec) {
    AppLog.debug("CropImageView", "setAssetCropAspect - $aspect")
    this.currentAspect = aspect
    // If the width is not zero, then the view has been laid out and this change can be updated.
    if (measuredWidth != 0) {
      updateCropArea()
    }
  }

  /**
   * Set the initial crop area and frame aspect.
   * The crop area is updated right away if the view has already been measured.
   * @param cropRect  The initial crop rectangle.
   * @param initialScaleIndex The scale index.
   * @param aspect The new frame aspect.
   */
  fun setAssetCropRect(cropRect: RectF, initialScaleIndex: Int, aspect: FrameSpec) {
    AppLog.debug("CropImageView", "initial crop rect: $cropRect - $initialScaleIndex - $aspect")
    this.currentAspect = aspect
    this.cropRect = cropRect

    // Before measuring, only the aspect and rect are stored.
    if (measuredWidth > 0) {
      updateCropArea()
    }
    // Otherwise the crop area is applied once the image has been loaded after layout.
  }

  fun resetZoom() {
    binding.touchImage.rotateCounterClockwise()
    // The turned photo fills the outline again.
    binding.touchImage.zoomTo(calculateFillZoom())
    listener?.onScaleChanged(this)
  }

  /**
   * True whenever the current scale differs from the minimum scale.
   */
  fun isZoomable() = binding.touchImage.minScale != binding.touchImage.scale

  /**
   * Zoom to fill the crop area.
   */
  fun zoomToFill() {
    animateZoomTo(calculateFillZoom())
  }

  /**
   * Zoom to the minimum scale.
   */
  fun zoomToMin() {
    val zoom = binding.touchImage.minScale
    binding.touchImage.zoomTo(zoom, 500)
  }

  fun hasScaleChanged() = cachedFillZoom != binding.touchImage.scale

  fun onAssetImageLoaded(bitmap: Bitmap) {
    AppLog.debug("CropImageView", "onAssetImageLoaded")

    ensureViewLaidOut()

    AppLog.debug("CropImageView", "bitmap size: ${bitmap.width} x ${bitmap.height}")

    AppLog.debug("CropImageView", "--> setImageBitmap")
    // The bitmap is set before the initial crop area, because alignment reads the bitmap rect.
    binding.touchImage.setImageBitmap(bitmap)

    // Set initial crop area after layout pass occurs.
    if (isLaidOut && !isLayoutRequested()) {
      setInitialCropArea()
    } else {
      // The listener removes itself, so the initial crop area is set up only once per loaded
      // bitmap.
      addOnLayoutChangeListener(object : OnLayoutChangeListener {
        override fun onLayoutChange(
            view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
        ) {
          view.removeOnLayoutChangeListener(this)
          setInitialCropArea()
        }
      })
    }
  }
  fun loadWhenCropSet() {
    // While no crop rect has been set, nothing is loaded here.
    if (cropRect != null) {
      initialLayout()
    }
  }

  /**
   * The view has been laid out and valid dimensions are available so now the crop area can be built.
   */
  fun initialLayout() {
    AppLog.debug("CropImageView", "initialLayout")
    loadAssetImage()
  }
  /**
   * Load the asset image as the bitmap source for the crop image view touch.
   *
   * This requires layout calculations to already be performed.
   */
  fun loadAssetImage() {
    AppLog.debug("CropImageView", "loadAssetImage")
    // A layout might be requesting zero height / width.
    if (width == 0 || height == 0) {
      AppLog.warn("CropImageView", "loadAssetImage called before View layout")
      return
    }

    // The assumption is that the view size has been determined. The trick is that the width/height
    // needs to be calculated to match the aspect ratio as best as possible while fitting into the
    // view size extents without being TOO large.
    val bitmapSize = computeBitmapSize()

    // Candidate sources: the local file first, then the remote file.
    val possibleFileUris = ArrayList<String>().apply {
      // The local file is tried before the remote one. formatUrl returning null throws here.
      asset.resolveLocalFilePath()?.let { add(it) }
      asset.remoteFileName?.let { add(UrlFormatter.imageUrlForFileName(it)!!) }
    }

    loadImage(possibleFileUris, bitmapSize)
  }

  // repeats attempts using a different url each time if it fails to load
  fun loadImage(possibleFileUris: MutableList<String>, bitmapSize: Size) {
    // Each call takes one candidate off the shared list, and the retry override below calls this
    // again with the same list, so the retries end once the list is empty and onLoadFailed runs
    // exactly once.
    val nextFileUri = possibleFileUris.removeFirstOrNull()
    if (nextFileUri == null) {
      onLoadFailed()
    } else {
      Glide.with(this).asBitmap()
        .load(nextFileUri)
        .override(bitmapSize.width, bitmapSize.height)
        .into(object : CustomTarget<Bitmap>() {

          override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            showContent()
            onAssetImageLoaded(resource)
          }

          override fun onLoadFailed(error: Drawable?) {
            super.onLoadFailed(error)

            loadImage(possibleFileUris, bitmapSize)  // recursive call
          }

          override fun onLoadCleared(drawable: Drawable?) {}
        })
    }
  }

  /**
   * Content is shown again so the progress indicator does not stay up after a failure.
   */
  fun onLoadFailed() {
    showContent()
    errorSource.postValue(IllegalStateException("Failed to load asset image"))
  }

  companion object

  interface CropListener {
    fun onCropChanged(view: CropImageView)
    /**
     * Crop area zoom level changed..
     */
    fun onScaleChanged(view: CropImageView)

    /**
     * Let the client know that a touch event, such as panning or pinching, reached the CropImageView.
     */
    fun onTouchIntercepted()
  }

  /**
   * The listener is notified of every intercepted event, but the event is not consumed, so the
   * children still receive it.
   */
  override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
    listener?.onTouchIntercepted()
    return super.onInterceptTouchEvent(ev)
  }
}
