/*
 * Publishes int arrays of attribute identifiers grouped under component names, plus index
 * constants giving positions inside two of those arrays. The arrays are blank finals assigned once
 * by the static initializer when the class is first initialized, so afterwards no array field is
 * null, though ActionMenuView is empty. Within every array the values ascend, and the index
 * constants depend on that order: InkPageIndicator_* and
 * ParallaxLayout_Layout_layout_parallaxFactor stay correct only while their arrays keep their
 * current layout. The class is abstract, so it cannot be instantiated, and every member is static.
 */
package android.support.v7.com.heinrichreimersoftware.materialintro;

public abstract class R$styleable {

    /**
     * These array fields are blank finals: the language requires each to be assigned exactly once
     * in the static block below and rejects code that misses one or assigns one twice.
     */
    public static final int[] ActionBar;
    public static final int[] ActionBarLayout;
    public static final int[] ActionMenuItemView;
    public static final int[] ActionMenuView;
    public static final int[] ActionMode;
    public static final int[] ActivityChooserView;
    public static final int[] AlertDialog;
    public static final int[] AppCompatImageView;
    public static final int[] AppCompatSeekBar;
    public static final int[] AppCompatTextHelper;
    public static final int[] AppCompatTextView;
    public static final int[] AppCompatTheme;
    public static final int[] ButtonBarLayout;
    public static final int[] ColorStateListItem;
    public static final int[] CompoundButton;
    public static final int[] DrawerArrowToggle;
    /**
     * Its five entries line up with the five InkPageIndicator_* constants below, one constant per
     * position.
     */
    public static final int[] InkPageIndicator;
    /**
     * Each constant is a position in the InkPageIndicator array, not an identifier. For example,
     * InkPageIndicator_dotGap is 3, so it selects InkPageIndicator[3], which holds 2130903378.
     * Inserting or removing an entry ahead of a position would make these constants point at the
     * wrong attribute.
     */
    public static final int InkPageIndicator_animationDuration = 0;
    public static final int InkPageIndicator_currentPageIndicatorColor = 1;
    public static final int InkPageIndicator_dotDiameter = 2;
    public static final int InkPageIndicator_dotGap = 3;
    public static final int InkPageIndicator_pageIndicatorColor = 4;
    public static final int[] LinearLayoutCompat;
    public static final int[] LinearLayoutCompat_Layout;
    public static final int[] ListPopupWindow;
    public static final int[] MenuGroup;
    public static final int[] MenuItem;
    public static final int[] MenuView;
    /**
     * Has one entry, so its only index constant is 0.
     */
    public static final int[] ParallaxLayout_Layout;
    /**
     * Selects ParallaxLayout_Layout[0], which holds 2130903651.
     */
    public static final int ParallaxLayout_Layout_layout_parallaxFactor = 0;
    public static final int[] PopupWindow;
    public static final int[] PopupWindowBackgroundState;
    public static final int[] SearchView;
    public static final int[] Spinner;
    public static final int[] SwitchCompat;
    public static final int[] TextAppearance;
    public static final int[] Toolbar;
    public static final int[] View;
    public static final int[] ViewBackgroundHelper;
    public static final int[] ViewStubCompat;

    static {
        // ActionBar is filled slot by slot into a 29-slot array. Indices 0 through 28 are each
        // written once, so no slot keeps the default 0. Growing the list means raising the array
        // size as well, or the extra write throws ArrayIndexOutOfBoundsException.
        int[] actionBarAttrs = new int[29];
        actionBarAttrs[0] = 2130903114;
        actionBarAttrs[1] = 2130903121;
        actionBarAttrs[2] = 2130903122;
        actionBarAttrs[3] = 2130903304;
        actionBarAttrs[4] = 2130903305;
        actionBarAttrs[5] = 2130903306;
        actionBarAttrs[6] = 2130903307;
        actionBarAttrs[7] = 2130903308;
        actionBarAttrs[8] = 2130903309;
        actionBarAttrs[9] = 2130903346;
        actionBarAttrs[10] = 2130903372;
        actionBarAttrs[11] = 2130903373;
        actionBarAttrs[12] = 2130903401;
        actionBarAttrs[13] = 2130903493;
        actionBarAttrs[14] = 2130903499;
        actionBarAttrs[15] = 2130903505;
        actionBarAttrs[16] = 2130903506;
        actionBarAttrs[17] = 2130903509;
        actionBarAttrs[18] = 2130903528;
        actionBarAttrs[19] = 2130903543;
        actionBarAttrs[20] = 2130903678;
        actionBarAttrs[21] = 2130903743;
        actionBarAttrs[22] = 2130903794;
        actionBarAttrs[23] = 2130903813;
        actionBarAttrs[24] = 2130903814;
        actionBarAttrs[25] = 2130903920;
        actionBarAttrs[26] = 2130903923;
        actionBarAttrs[27] = 2130904030;
        actionBarAttrs[28] = 2130904040;
        // Assignment happens only after every slot is written, so the field is never seen partly
        // filled once class initialization ends.
        ActionBar = actionBarAttrs;
        ActionBarLayout = new int[]{16842931};
        ActionMenuItemView = new int[]{16843071};
        // A zero-length array rather than null, so code reading ActionMenuView.length gets 0
        // instead of a NullPointerException.
        ActionMenuView = new int[0];
        // Five of these six values (2130903114, 2130903121, 2130903493, 2130903923, 2130904040)
        // also appear in ActionBar, and only 2130903253 is new. Changing one shared value means
        // changing it in both arrays.
        ActionMode = new int[]{2130903114, 2130903121, 2130903253, 2130903493, 2130903923, 2130904040};
        ActivityChooserView = new int[]{2130903425, 2130903529};
        AlertDialog = new int[]{16842994, 2130903171, 2130903172, 2130903666, 2130903667, 2130903740, 2130903874, 2130903876};
        AppCompatImageView = new int[]{16843033, 2130903899, 2130904028, 2130904029};
        AppCompatSeekBar = new int[]{16843074, 2130904025, 2130904026, 2130904027};
        AppCompatTextHelper = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        AppCompatTextView = new int[]{16842804, 2130903108, 2130903109, 2130903110, 2130903111, 2130903112, 2130903383, 2130903384, 2130903385, 2130903386, 2130903388, 2130903389, 2130903390, 2130903391, 2130903404, 2130903450, 2130903472, 2130903481, 2130903566, 2130903660, 2130903969, 2130904003};
        // Among these entries is 2130903272, the same value as R$attr.colorPrimary. Like every
        // array here it ascends, so the two smaller values come first.
        AppCompatTheme = new int[]{16842839, 16842926, 2130903042, 2130903043, 2130903044, 2130903045, 2130903046, 2130903047, 2130903048, 2130903049, 2130903050, 2130903051, 2130903052, 2130903053, 2130903054, 2130903056, 2130903057, 2130903058, 2130903059, 2130903060, 2130903061, 2130903062, 2130903063, 2130903064, 2130903065, 2130903066, 2130903067, 2130903068, 2130903069, 2130903070, 2130903071, 2130903072, 2130903073, 2130903074, 2130903079, 2130903082, 2130903083, 2130903084, 2130903085, 2130903107, 2130903147, 2130903164, 2130903165, 2130903166, 2130903167, 2130903168, 2130903174, 2130903175, 2130903208, 2130903215, 2130903259, 2130903260, 2130903261, 2130903262, 2130903263, 2130903264, 2130903265, 2130903272, 2130903273, 2130903280, 2130903317, 2130903363, 2130903368, 2130903369, 2130903374, 2130903376, 2130903393, 2130903394, 2130903397, 2130903398, 2130903400, 2130903505, 2130903523, 2130903662, 2130903663, 2130903664, 2130903665, 2130903668, 2130903669, 2130903670, 2130903671, 2130903672, 2130903673, 2130903674, 2130903675, 2130903676, 2130903769, 2130903770, 2130903771, 2130903793, 2130903795, 2130903821, 2130903823, 2130903824, 2130903825, 2130903848, 2130903853, 2130903855, 2130903856, 2130903887, 2130903888, 2130903935, 2130903980, 2130903982, 2130903983, 2130903984, 2130903986, 2130903987, 2130903988, 2130903989, 2130903997, 2130903998, 2130904042, 2130904043, 2130904044, 2130904045, 2130904084, 2130904100, 2130904101, 2130904102, 2130904103, 2130904104, 2130904105, 2130904106, 2130904107, 2130904108, 2130904109};
        ButtonBarLayout = new int[]{2130903089};
        ColorStateListItem = new int[]{16843173, 16843551, 16844359, 2130903090, 2130903562};
        CompoundButton = new int[]{16843015, 2130903169, 2130903176, 2130903177};
        DrawerArrowToggle = new int[]{2130903103, 2130903104, 2130903128, 2130903258, 2130903387, 2130903486, 2130903886, 2130904015};
        // Order fixed by the index constants above: position 0 holds 2130903098 and position 4
        // holds 2130903768, matching InkPageIndicator_animationDuration and
        // InkPageIndicator_pageIndicatorColor.
        InkPageIndicator = new int[]{2130903098, 2130903337, 2130903377, 2130903378, 2130903768};
        LinearLayoutCompat = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130903373, 2130903375, 2130903710, 2130903869};
        LinearLayoutCompat_Layout = new int[]{16842931, 16842996, 16842997, 16843137};
        ListPopupWindow = new int[]{16843436, 16843437};
        MenuGroup = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        MenuItem = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130903055, 2130903075, 2130903077, 2130903091, 2130903303, 2130903516, 2130903517, 2130903749, 2130903868, 2130904047};
        MenuView = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130903810, 2130903918};
        // A single entry; ParallaxLayout_Layout_layout_parallaxFactor is 0 and selects it.
        ParallaxLayout_Layout = new int[]{2130903651};
        PopupWindow = new int[]{16843126, 16843465, 2130903759};
        PopupWindowBackgroundState = new int[]{2130903907};
        SearchView = new int[]{16842970, 16843039, 16843296, 16843364, 2130903246, 2130903294, 2130903356, 2130903488, 2130903518, 2130903571, 2130903818, 2130903819, 2130903846, 2130903847, 2130903919, 2130903927, 2130904090};
        Spinner = new int[]{16842930, 16843126, 16843131, 16843362, 2130903794};
        SwitchCompat = new int[]{16843044, 16843045, 16843074, 2130903873, 2130903893, 2130903931, 2130903932, 2130903936, 2130904019, 2130904020, 2130904021, 2130904051, 2130904056, 2130904057};
        // The last four values, 2130903472, 2130903481, 2130903969 and 2130904003, also appear in
        // AppCompatTextView, in the same relative order.
        TextAppearance = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130903472, 2130903481, 2130903969, 2130904003};
        // Toolbar shares 2130903304 through 2130903309, 2130903678, 2130903794, 2130903920 and
        // 2130904030 with ActionBar, and its first value 16842927 also opens LinearLayoutCompat.
        Toolbar = new int[]{16842927, 16843072, 2130903170, 2130903254, 2130903255, 2130903304, 2130903305, 2130903306, 2130903307, 2130903308, 2130903309, 2130903678, 2130903679, 2130903703, 2130903711, 2130903741, 2130903742, 2130903794, 2130903920, 2130903921, 2130903922, 2130904030, 2130904032, 2130904033, 2130904034, 2130904035, 2130904036, 2130904037, 2130904038, 2130904039};
        View = new int[]{16842752, 16842970, 2130903763, 2130903766, 2130904013};
        ViewBackgroundHelper = new int[]{16842964, 2130903123, 2130903124};
        // The last assignment in the block: once it runs, every array field declared above holds a
        // non-null array.
        ViewStubCompat = new int[]{16842960, 16842994, 16842995};
    }
}
