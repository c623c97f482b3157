/*
 * Holds the C2D_MESSAGE permission name as a compile-time string constant.
 */
package rh.studio.home.workouts;

public final class Manifest
{

  public static final class permission
  {
    public static final String C2D_MESSAGE = "rh.studio.home.workouts.permission.C2D_MESSAGE";
  }
}
