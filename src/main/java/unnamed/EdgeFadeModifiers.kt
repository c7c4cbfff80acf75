package unnamed

/**
 * Clip modifiers whose bounds reach [edgeSize] past the content along one axis,
 * so content may draw beyond the edges in that direction.
 */

val edgeSize : ry6 = b42.v( 30 )

/**
 * Clips to the content bounds extended by [edgeSize] at the top and bottom.
 */
val verticalEdgeModifier : u85 = oy0
  .a( u85, object : le7 {
    override fun a( size : Long, layoutDirection : dh4, density : aw1 ) : js5 {
      // Converts the dp extension to pixels for the current density, because the outline is built
      // in pixels.
      val edge = density.s1( edgeSize )
      // Only the top and bottom extend. For example, size 100x50 with edge 60px gives a rect from
      // (0, -60) to (100, 110).
      return js5.b(
        am6(
          0f,
          -edge,
          gk7.i( size ),
          gk7.g( size ) + edge
        )
      )
    }
  } )

/**
 * Clips to the content bounds extended by [edgeSize] at the left and right.
 */
val horizontalEdgeModifier : u85 = oy0
  .a( u85, object : le7 {
    override fun a( size : Long, layoutDirection : dh4, density : aw1 ) : js5 {
      // The same conversion as above, applied to the left and right instead.
      val edge = density.s1( edgeSize )
      return js5.b(
        am6(
          -edge,
          0f,
          gk7.i( size ) + edge,
          gk7.g( size )
        )
      )
    }
  } )

/**
 * Extension function to provide the correct modifier for the requested orientation.
 */
fun u85.edgeModifierFor(
  orientation : ds5
) : u85 =
  when( orientation ) {

    // A vertical orientation takes the horizontal modifier. Every other orientation takes the
    // vertical one.
    ds5.Vertical ->
      f( horizontalEdgeModifier )

    else ->
      f( verticalEdgeModifier )
  }
