package com.google.android.gms.maps;

/** Resource lookup class for the Google Maps Android API attributes and ids. */
public final class R {

  private R() {}

  /**
   * Attributes that are used to configure a
   * {@link com.google.android.gms.maps.MapFragment} or
   * {@link com.google.android.gms.maps.MapView}.
   */
  public static final class attr {

    /**
     * Specifies how the map should function in ambient (reduced color, lower detailed) mode.
     *
     */
    public static int ambientEnabled = 2130968633;

    /**
     * Specifies the background color of the map.
     *
     */
    public static int backgroundColor = 2130968658;

    /**
     * Specifies the bearing (rotation about the view center) used to initialize the map view's
     * camera.
     *
     */
    public static int cameraBearing = 2130968741;

    /**
     * Specifies the maximum zoom level used to initialize the map view's camera.
     *
     */
    public static int cameraMaxZoomPreference = 2130968742;

    /**
     * Specifies the minimum zoom level used to initialize the map view's camera.
     *
     */
    public static int cameraMinZoomPreference = 2130968743;

    /**
     * Specifies the latitude of the camera target used to initialize the map view's camera.
     *
     */
    public static int cameraTargetLat = 2130968744;

    /**
     * Specifies the longitude of the camera target used to initialize the map view's camera.
     *
     */
    public static int cameraTargetLng = 2130968745;

    /**
     * Specifies the tilt angle used to initialize the map view's camera.
     *
     */
    public static int cameraTilt = 2130968746;

    /**
     * Specifies the zoom level used to initialize the map view's camera.
     *
     */
    public static int cameraZoom = 2130968747;

    /**
     * Specifies the latitude of the bounds used to restrict camera movement to the
     * northeast corner.
     *
     */
    public static int latLngBoundsNorthEastLatitude = 2130969253;

    /**
     * Specifies the longitude of the bounds used to restrict camera movement to the
     * northeast corner.
     *
     */
    public static int latLngBoundsNorthEastLongitude = 2130969254;

    /**
     * Specifies the latitude of the bounds used to restrict camera movement to the
     * southwest corner.
     *
     */
    public static int latLngBoundsSouthWestLatitude = 2130969255;

    /**
     * Specifies the longitude of the bounds used to restrict camera movement to the
     * southwest corner.
     *
     */
    public static int latLngBoundsSouthWestLongitude = 2130969256;

    /**
     * Specifies that by default the Google Maps lite mode should be used.
     *
     */
    public static int liteMode = 2130969353;

    /**
     * Specifies which map color scheme should be used at start up.
     *
     */
    public static int mapColorScheme = 2130969358;

    /**
     * Specifies the Cloud-based map styling ID for map appearance.
     *
     */
    public static int mapId = 2130969359;

    /**
     * Specifies the type of map tiles that should be displayed.
     *
     */
    public static int mapType = 2130969360;

    /**
     * Specifies whether compass should be enabled.
     *
     */
    public static int uiCompass = 2130969910;

    /**
     * Specifies whether map toolbars should be enabled.
     *
     */
    public static int uiMapToolbar = 2130969911;

    /**
     * Specifies whether rotate gestures should be enabled.
     *
     */
    public static int uiRotateGestures = 2130969912;

    /**
     * Specifies whether scroll gestures should be enabled.
     *
     */
    public static int uiScrollGestures = 2130969913;

    /**
     * Specifies whether scroll gestures should be enabled  during rotate or zoom gestures.
     *
     */
    public static int uiScrollGesturesDuringRotateOrZoom = 2130969914;

    /**
     * Specifies whether tilt gestures should be enabled.
     *
     */
    public static int uiTiltGestures = 2130969915;

    /**
     * Specifies whether zoom controls should be enabled.
     *
     */
    public static int uiZoomControls = 2130969916;

    /**
     * Specifies whether zoom gestures should be enabled.
     *
     */
    public static int uiZoomGestures = 2130969917;

    /**
     * Specifies whether to use the MapView lifecycle behavior.
     *
     */
    public static int useViewLifecycle = 2130969925;

    /**
     * Specifies whether the mapview's surfaceview should be forced on top of others or not.
     *
     */
    public static int zOrderOnTop = 2130969957;

    private attr() {}
  }

  /**
   * Ids for the map types and color schemes.
   */
  public static final class id {
    public static int dark = 2131361973;

    public static int follow_system = 2131362043;
    
    /**
     * Hybrid map type.
     *
     */
    public static int hybrid = 2131362065;

    public static int light = 2131362130;

    /**
     * No map tiles.
     *
     */
    public static int none = 2131362273;

    /**
     * Normal street map type.
     *
     */
    public static int normal = 2131362274;

    /**
     * Satellite map type.
     *
     */
    public static int satellite = 2131362353;

    /**
     * Terrain map type.
     *
     */
    public static int terrain = 2131362438;

    private id() {}
  }
  
  
  public static final class styleable {

    /**
     * Indices into {@link #MapAttrs}.
     *
    */
    public static int MapAttrs_ambientEnabled;
    public static int MapAttrs_backgroundColor = 1;
    public static int MapAttrs_cameraBearing = 2;
    public static int MapAttrs_cameraMaxZoomPreference = 3;
    public static int MapAttrs_cameraMinZoomPreference = 4;
    public static int MapAttrs_cameraTargetLat = 5;
    public static int MapAttrs_cameraTargetLng = 6;
    public static int MapAttrs_cameraTilt = 7;
    public static int MapAttrs_cameraZoom = 8;
    public static int MapAttrs_latLngBoundsNorthEastLatitude = 9;
    public static int MapAttrs_latLngBoundsNorthEastLongitude = 10;
    public static int MapAttrs_latLngBoundsSouthWestLatitude = 11;
    public static int MapAttrs_latLngBoundsSouthWestLongitude = 12;
    public static int MapAttrs_liteMode = 13;
    public static int MapAttrs_mapColorScheme = 14;
    public static int MapAttrs_mapId = 15;
    public static int MapAttrs_mapType = 16;
    public static int MapAttrs_uiCompass = 17;
    public static int MapAttrs_uiMapToolbar = 18;
    public static int MapAttrs_uiRotateGestures = 19;
    public static int MapAttrs_uiScrollGestures = 20;
    public static int MapAttrs_uiScrollGesturesDuringRotateOrZoom = 21;
    public static int MapAttrs_uiTiltGestures = 22;
    public static int MapAttrs_uiZoomControls = 23;
    public static int MapAttrs_uiZoomGestures = 24;
    public static int MapAttrs_useViewLifecycle = 25;
    public static int MapAttrs_zOrderOnTop = 26;

    public static int[] MapAttrs = {
        2130968633, 2130968658, 2130968741, 2130968742,
        2130968743, 2130968744, 2130968745, 2130968746,
        2130968747, 2130969253, 2130969254, 2130969255,
        2130969256, 2130969353, 2130969358, 2130969359,
        2130969360, 2130969910, 2130969911, 2130969912,
        2130969913, 2130969914, 2130969915, 2130969916,
        2130969917, 2130969925, 2130969957
    };

    private styleable() {}
  }
}
