/*
 * Declares fixed integer identifiers grouped by kind into four nested classes: arrays, drawables,
 * raw files and strings. Every member is a public static final int, so Java copies each value into
 * the code that refers to it, and changing a value means recompiling those callers. There is no
 * shared mutable state, no method and no required call order. Several names occur in more than one
 * group with different values, so the enclosing class a caller names decides which id it gets. For
 * example, bunker_background is 0x7f08005d in Drawables and 0x7f0e0000 in RawResources.
 */
package com.elritor.viewer;

// Resource identifiers for the viewer's arrays, drawables, raw files and strings.
public final class ResourceIds {
    /**
     * Eight array ids form four pairs, each set followed directly by its matching shadow set.
     * Values run consecutively from 0x7f030000 to 0x7f030007 in alphabetical name order.
     */
    public static final class ArrayResources {
        public static final int desert_mixed_tree_set = 0x7f030000;
        public static final int desert_mixed_tree_shadow_set = 0x7f030001;
        public static final int mixed_desert_tree_set = 0x7f030002;
        public static final int mixed_desert_tree_shadow_set = 0x7f030003;
        /**
         * The plain tree pair has no region prefix. It sits between the mixed desert and tropical
         * pairs only because of alphabetical order.
         */
        public static final int tree_set = 0x7f030004;
        public static final int tree_shadow_set = 0x7f030005;
        public static final int tropical_tree_set = 0x7f030006;
        public static final int tropical_tree_shadow_set = 0x7f030007;
    }

    /**
     * Drawable ids are not contiguous. bunker_background, ic_cart_location and v2d_background are
     * separated by gaps. From v2d_background at 0x7f0800b4 to v3d_tropical_tree_4_shadow at
     * 0x7f0800ff, the 76 entries step by exactly one.
     */
    public static final class Drawables {
        /**
         * Same name as RawResources.bunker_background but a different value, so the two cannot be
         * swapped for each other.
         */
        public static final int bunker_background = 0x7f08005d;
        public static final int ic_cart_location = 0x7f08007f;
        public static final int v2d_background = 0x7f0800b4;
        public static final int v2d_callout = 0x7f0800b5;
        public static final int v2d_current_location = 0x7f0800b6;
        public static final int v2d_cursor = 0x7f0800b7;
        public static final int v2d_tree = 0x7f0800b8;
        public static final int v3d_backgreen_distance_target = 0x7f0800b9;
        public static final int v3d_cart_location_pin = 0x7f0800ba;
        public static final int v3d_clouds = 0x7f0800bb;
        public static final int v3d_course_view_hole_marker = 0x7f0800bc;
        public static final int v3d_custom_distance_target = 0x7f0800bd;
        public static final int v3d_desert_background = 0x7f0800be;
        public static final int v3d_frontgreen_distance_target = 0x7f0800bf;
        public static final int v3d_gpsmap_background = 0x7f0800c0;
        public static final int v3d_gpsmap_bridge = 0x7f0800c1;
        /**
         * Many gpsmap surfaces come as a plain entry, a _2d entry and sometimes a _border entry.
         * Fairway alone also has fairway_border_2d. Lava and perimeter have a _2d form but no
         * border. Desert has neither.
         */
        public static final int v3d_gpsmap_bridge_2d = 0x7f0800c2;
        public static final int v3d_gpsmap_bunker = 0x7f0800c3;
        public static final int v3d_gpsmap_bunker_2d = 0x7f0800c4;
        public static final int v3d_gpsmap_bunker_border = 0x7f0800c5;
        public static final int v3d_gpsmap_callout = 0x7f0800c6;
        public static final int v3d_gpsmap_cart_path = 0x7f0800c7;
        public static final int v3d_gpsmap_cart_path_2d = 0x7f0800c8;
        public static final int v3d_gpsmap_clubhouse = 0x7f0800c9;
        public static final int v3d_gpsmap_clubhouse_2d = 0x7f0800ca;
        public static final int v3d_gpsmap_creek = 0x7f0800cb;
        public static final int v3d_gpsmap_creek_2d = 0x7f0800cc;
        public static final int v3d_gpsmap_creek_border = 0x7f0800cd;
        public static final int v3d_gpsmap_desert = 0x7f0800ce;
        public static final int v3d_gpsmap_fairway = 0x7f0800cf;
        public static final int v3d_gpsmap_fairway_2d = 0x7f0800d0;
        public static final int v3d_gpsmap_fairway_border = 0x7f0800d1;
        public static final int v3d_gpsmap_fairway_border_2d = 0x7f0800d2;
        public static final int v3d_gpsmap_flag = 0x7f0800d3;
        public static final int v3d_gpsmap_green = 0x7f0800d4;
        public static final int v3d_gpsmap_green_2d = 0x7f0800d5;
        public static final int v3d_gpsmap_green_border = 0x7f0800d6;
        public static final int v3d_gpsmap_lake = 0x7f0800d7;
        public static final int v3d_gpsmap_lake_2d = 0x7f0800d8;
        public static final int v3d_gpsmap_lake_border = 0x7f0800d9;
        /**
         * Lava has only plain and _2d drawables, and RawResources holds the same two names.
         */
        public static final int v3d_gpsmap_lava = 0x7f0800da;
        public static final int v3d_gpsmap_lava_2d = 0x7f0800db;
        public static final int v3d_gpsmap_ocean = 0x7f0800dc;
        public static final int v3d_gpsmap_ocean_2d = 0x7f0800dd;
        public static final int v3d_gpsmap_ocean_border = 0x7f0800de;
        public static final int v3d_gpsmap_perimeter = 0x7f0800df;
        public static final int v3d_gpsmap_perimeter_2d = 0x7f0800e0;
        public static final int v3d_gpsmap_pond = 0x7f0800e1;
        public static final int v3d_gpsmap_pond_2d = 0x7f0800e2;
        public static final int v3d_gpsmap_pond_border = 0x7f0800e3;
        public static final int v3d_gpsmap_sand = 0x7f0800e4;
        public static final int v3d_gpsmap_sand_2d = 0x7f0800e5;
        public static final int v3d_gpsmap_sand_border = 0x7f0800e6;
        public static final int v3d_gpsmap_teebox = 0x7f0800e7;
        public static final int v3d_gpsmap_teebox_2d = 0x7f0800e8;
        public static final int v3d_gpsmap_teebox_border = 0x7f0800e9;
        /**
         * v3d_gpsmap_tree, flag, callout, clubhouse, clubhouse_2d, bunker_2d, cart_path_2d,
         * bridge_2d and both viewercurrentloc entries have no entry of the same name in
         * RawResources. Code that looks up a raw file by a drawable's name cannot rely on a match.
         */
        public static final int v3d_gpsmap_tree = 0x7f0800ea;
        /**
         * The _cart variant follows the plain current-location drawable, so the two ids differ by
         * one.
         */
        public static final int v3d_gpsmap_viewercurrentloc = 0x7f0800eb;
        public static final int v3d_gpsmap_viewercurrentloc_cart = 0x7f0800ec;
        public static final int v3d_sky = 0x7f0800ed;
        /**
         * Five temperate tree drawables each come with their shadow directly after, giving ten
         * consecutive ids. Tree n has an even offset and its shadow the next odd one.
         */
        public static final int v3d_tree_1 = 0x7f0800ee;
        public static final int v3d_tree_1_shadow = 0x7f0800ef;
        public static final int v3d_tree_2 = 0x7f0800f0;
        public static final int v3d_tree_2_shadow = 0x7f0800f1;
        public static final int v3d_tree_3 = 0x7f0800f2;
        public static final int v3d_tree_3_shadow = 0x7f0800f3;
        public static final int v3d_tree_4 = 0x7f0800f4;
        public static final int v3d_tree_4_shadow = 0x7f0800f5;
        public static final int v3d_tree_5 = 0x7f0800f6;
        public static final int v3d_tree_5_shadow = 0x7f0800f7;
        /**
         * The tropical run has four tree and shadow pairs, one fewer than the temperate run, and
         * ends the Drawables group.
         */
        public static final int v3d_tropical_tree_1 = 0x7f0800f8;
        public static final int v3d_tropical_tree_1_shadow = 0x7f0800f9;
        public static final int v3d_tropical_tree_2 = 0x7f0800fa;
        public static final int v3d_tropical_tree_2_shadow = 0x7f0800fb;
        public static final int v3d_tropical_tree_3 = 0x7f0800fc;
        public static final int v3d_tropical_tree_3_shadow = 0x7f0800fd;
        public static final int v3d_tropical_tree_4 = 0x7f0800fe;
        public static final int v3d_tropical_tree_4_shadow = 0x7f0800ff;
    }

    /**
     * Raw ids run consecutively from 0x7f0e0000 to 0x7f0e002a, 43 entries in alphabetical name
     * order. Adding a name in the middle would change the ids of every name after it.
     */
    public static final class RawResources {
        public static final int bunker_background = 0x7f0e0000;
        /**
         * The shaders form two pairs: fragment_shader with vertex_shader, and
         * no_shadow_fragment_shader with no_shadow_vertex_shader. Alphabetical order puts
         * vertex_shader last, so its id is not next to fragment_shader.
         */
        public static final int fragment_shader = 0x7f0e0001;
        public static final int no_shadow_fragment_shader = 0x7f0e0002;
        public static final int no_shadow_vertex_shader = 0x7f0e0003;
        public static final int v2d_background = 0x7f0e0004;
        public static final int v3d_desert_background = 0x7f0e0005;
        public static final int v3d_gpsmap_background = 0x7f0e0006;
        public static final int v3d_gpsmap_bridge = 0x7f0e0007;
        public static final int v3d_gpsmap_bunker = 0x7f0e0008;
        public static final int v3d_gpsmap_bunker_border = 0x7f0e0009;
        public static final int v3d_gpsmap_cart_path = 0x7f0e000a;
        public static final int v3d_gpsmap_creek = 0x7f0e000b;
        /**
         * Raw files include creek_2d but no _2d form for bridge, bunker or cart_path, although
         * Drawables has all three.
         */
        public static final int v3d_gpsmap_creek_2d = 0x7f0e000c;
        public static final int v3d_gpsmap_creek_border = 0x7f0e000d;
        public static final int v3d_gpsmap_desert = 0x7f0e000e;
        public static final int v3d_gpsmap_fairway = 0x7f0e000f;
        public static final int v3d_gpsmap_fairway_2d = 0x7f0e0010;
        public static final int v3d_gpsmap_fairway_border = 0x7f0e0011;
        public static final int v3d_gpsmap_fairway_border_2d = 0x7f0e0012;
        public static final int v3d_gpsmap_green = 0x7f0e0013;
        public static final int v3d_gpsmap_green_2d = 0x7f0e0014;
        public static final int v3d_gpsmap_green_border = 0x7f0e0015;
        public static final int v3d_gpsmap_lake = 0x7f0e0016;
        public static final int v3d_gpsmap_lake_2d = 0x7f0e0017;
        public static final int v3d_gpsmap_lake_border = 0x7f0e0018;
        public static final int v3d_gpsmap_lava = 0x7f0e0019;
        public static final int v3d_gpsmap_lava_2d = 0x7f0e001a;
        public static final int v3d_gpsmap_ocean = 0x7f0e001b;
        public static final int v3d_gpsmap_ocean_2d = 0x7f0e001c;
        public static final int v3d_gpsmap_ocean_border = 0x7f0e001d;
        public static final int v3d_gpsmap_perimeter = 0x7f0e001e;
        public static final int v3d_gpsmap_perimeter_2d = 0x7f0e001f;
        public static final int v3d_gpsmap_pond = 0x7f0e0020;
        public static final int v3d_gpsmap_pond_2d = 0x7f0e0021;
        public static final int v3d_gpsmap_pond_border = 0x7f0e0022;
        public static final int v3d_gpsmap_sand = 0x7f0e0023;
        public static final int v3d_gpsmap_sand_2d = 0x7f0e0024;
        public static final int v3d_gpsmap_sand_border = 0x7f0e0025;
        public static final int v3d_gpsmap_teebox = 0x7f0e0026;
        public static final int v3d_gpsmap_teebox_2d = 0x7f0e0027;
        public static final int v3d_gpsmap_teebox_border = 0x7f0e0028;
        /**
         * v3d_sky is the only non-gpsmap v3d entry here. Clouds, trees and markers exist only as
         * drawables.
         */
        public static final int v3d_sky = 0x7f0e0029;
        public static final int vertex_shader = 0x7f0e002a;
    }

    /**
     * String ids are not contiguous. app_name at 0x7f0f0024 sits apart from the distance run.
     */
    public static final class Strings {
        public static final int app_name = 0x7f0f0024;
        /**
         * Five distance names step by 50 from 100 to 300 and take consecutive ids 0x7f0f004a to
         * 0x7f0f004e. The id for a given distance d in that range is 0x7f0f004a plus (d minus 100)
         * divided by 50. For 250 that is 0x7f0f004a plus 3, which is 0x7f0f004d.
         */
        public static final int distance_100 = 0x7f0f004a;
        public static final int distance_150 = 0x7f0f004b;
        public static final int distance_200 = 0x7f0f004c;
        public static final int distance_250 = 0x7f0f004d;
        public static final int distance_300 = 0x7f0f004e;
    }
}
