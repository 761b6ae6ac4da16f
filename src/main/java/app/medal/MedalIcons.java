package app.medal;

import app.sprite2.Point2;
import app.ui.ViewUtils;

/**
 * Medal icons. Each icon pairs two drawable ids; the scaled variant is used
 * when {@link ViewUtils#useScaledOffset} is set.
 */
public abstract class MedalIcons {
	public static final Point2 iconNormal;

	public static final Point2 iconAlternate;

	public static final Point2 iconPressed;

	public static final Point2 iconSelected;

	public static final Point2 iconDisabled;

	public static final Point2 iconFocused;

	public static final Point2 iconHighlighted;

	public static final Point2 iconChecked;

	public static final Point2 iconUnchecked;

	public static final Point2 iconFirst;

	public static final Point2 iconSecond;

	public static final Point2 iconThird;

	public static final Point2 iconFourth;

	public static final Point2 iconFifth;

	public static final Point2 iconSixth;

	public static final Point2 iconSeventh;

	public static final Point2 iconEighth;

	public static final Point2 iconNinth;

	public static final Point2 iconTenth;

	public static final Point2 iconEleventh;

	public static final Point2 iconTwelfth;

	public static final Point2 iconThirteenth;

	public static final Point2 iconFourteenth;


	static {
		// The flag is read once when the class loads, so changing ViewUtils.useScaledOffset later
		// leaves every icon below unchanged.
		boolean scaled = ViewUtils.useScaledOffset;

		// Each pair holds two drawable ids. Default pairs repeat one id, while several scaled
		// pairs use two different ids. MedalRowLayout measures only the first id (xCoord) when
		// sizing a medal.
		Point2 normalDefault         = Point2.of(2131165383, 2131165383);
		Point2 normalScaled          = Point2.of(2131165384, 2131165384);
		Point2 alternateDefault      = Point2.of(2131165385, 2131165385);
		Point2 alternateScaled       = Point2.of(2131165386, 2131165386);
		Point2 pressedDefault        = Point2.of(2131165387, 2131165387);
		Point2 pressedScaled         = Point2.of(2131165388, 2131165389);
		Point2 selectedDefault       = Point2.of(2131165396, 2131165396);
		Point2 selectedScaled        = Point2.of(2131165397, 2131165397);
		Point2 focusedDefault        = Point2.of(2131165398, 2131165398);
		Point2 focusedScaled         = Point2.of(2131165399, 2131165399);
		Point2 highlightedDefault    = Point2.of(2131165400, 2131165400);
		Point2 highlightedScaled     = Point2.of(2131165401, 2131165401);
		Point2 checkedDefault        = Point2.of(2131165380, 2131165380);
		Point2 checkedScaled         = Point2.of(2131165381, 2131165382);
		Point2 uncheckedDefault      = Point2.of(2131165409, 2131165409);
		Point2 uncheckedScaled       = Point2.of(2131165410, 2131165410);
		// The fifth icon has a single pair, used in both modes.
		Point2 fifth                 = Point2.of(2131165417, 2131165417);
		Point2 sixthDefault          = Point2.of(2131165418, 2131165418);
		Point2 sixthScaled           = Point2.of(2131165419, 2131165419);
		Point2 seventhDefault        = Point2.of(2131165420, 2131165420);
		Point2 seventhScaled         = Point2.of(2131165421, 2131165422);
		Point2 eighthDefault         = Point2.of(2131165425, 2131165425);
		Point2 eighthScaled          = Point2.of(2131165426, 2131165427);
		Point2 ninthDefault          = Point2.of(2131165428, 2131165428);
		Point2 ninthScaled           = Point2.of(2131165429, 2131165430);
		// Tenth, eleventh and twelfth repeat the ids of the eighth, seventh and checked pairs as
		// separate values, so editing one line leaves its twin unchanged.
		Point2 tenthDefault          = Point2.of(2131165425, 2131165425);
		Point2 tenthScaled           = Point2.of(2131165426, 2131165427);
		Point2 eleventhDefault       = Point2.of(2131165420, 2131165420);
		Point2 eleventhScaled        = Point2.of(2131165421, 2131165422);
		Point2 twelfthDefault        = Point2.of(2131165380, 2131165380);
		Point2 twelfthScaled         = Point2.of(2131165381, 2131165382);
		Point2 disabledDefault       = Point2.of(2131165402, 2131165402);
		Point2 disabledScaled        = Point2.of(2131165403, 2131165403);
		Point2 thirdScaled           = Point2.of(2131165391, 2131165392);
		Point2 fourthScaled          = Point2.of(2131165394, 2131165395);
		Point2 firstScaled           = Point2.of(2131165414, 2131165416);
		Point2 secondScaled          = Point2.of(2131165412, 2131165415);
		Point2 thirdDefault          = Point2.of(2131165390, 2131165390);
		Point2 fourthDefault         = Point2.of(2131165393, 2131165393);
		Point2 firstDefault          = Point2.of(2131165413, 2131165413);
		Point2 secondDefault         = Point2.of(2131165411, 2131165411);
		Point2 thirteenthDefault     = Point2.of(2131165407, 2131165407);
		Point2 thirteenthScaled      = Point2.of(2131165408, 2131165408);
		Point2 fourteenthDefault     = Point2.of(2131165423, 2131165423);
		Point2 fourteenthScaled      = Point2.of(2131165424, 2131165424);


		// Some choices test !scaled with swapped branches. Every field still gets its scaled pair
		// exactly when scaled is true.
		iconNormal = !scaled ? normalDefault : normalScaled;
		iconAlternate = scaled ? alternateScaled : alternateDefault;
		iconPressed = scaled ? pressedScaled : pressedDefault;
		iconSelected = scaled ? selectedScaled : selectedDefault;
		iconDisabled = scaled ? disabledScaled : disabledDefault;
		iconFocused = scaled ? focusedScaled : focusedDefault;
		iconHighlighted = scaled ? highlightedScaled : highlightedDefault;
		iconChecked = scaled ? checkedScaled : checkedDefault;
		iconUnchecked = scaled ? uncheckedScaled : uncheckedDefault;
		iconFirst = !scaled ? firstDefault : firstScaled;
		iconSecond = !scaled ? secondDefault : secondScaled;
		iconThird = scaled ? thirdScaled : thirdDefault;
		iconFourth = !scaled ? fourthDefault : fourthScaled;
		iconFifth = fifth;
		iconSixth = scaled ? sixthScaled : sixthDefault;
		iconSeventh = scaled ? seventhScaled : seventhDefault;
		iconEighth = scaled ? eighthScaled : eighthDefault;
		iconNinth = scaled ? ninthScaled : ninthDefault;
		iconTenth = scaled ? tenthScaled : tenthDefault;
		iconEleventh = scaled ? eleventhScaled : eleventhDefault;
		iconTwelfth = scaled ? twelfthScaled : twelfthDefault;
		iconThirteenth = scaled ? thirteenthScaled : thirteenthDefault;
		iconFourteenth = !scaled ? fourteenthDefault : fourteenthScaled;
	}

	// The icons under the names of the medals that the tree's button model shows, in the order
	// the icons are declared above.
	public static final Point2 associationIcon = iconNormal;
	public static final Point2 associationMembersIcon = iconAlternate;
	public static final Point2 sharedKindIcon = iconPressed;
	public static final Point2 namedKindIcon = iconSelected;
	public static final Point2 labeledKindIcon = iconDisabled;
	public static final Point2 basicKindIcon = iconFocused;
	public static final Point2 defaultKindIcon = iconHighlighted;
	public static final Point2 dateIcon = iconChecked;
	public static final Point2 pearlCountIcon = iconUnchecked;
	public static final Point2 visitCountIcon = iconFirst;
	public static final Point2 pickCountIcon = iconSecond;
	public static final Point2 followerCountIcon = iconThird;
	public static final Point2 friendCountIcon = iconFourth;
	public static final Point2 teamCountIcon = iconFifth;
	public static final Point2 aliasCountIcon = iconSixth;
	public static final Point2 editablePearlsIcon = iconSeventh;
	public static final Point2 teamNodesIcon = iconEighth;
}
