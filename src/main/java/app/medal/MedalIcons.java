/*
 * Picks, once at class load, one ResourcePair for each medal icon slot, choosing between a default
 * and a scaled pair by ViewUtils.useScaledOffset. The static block builds every candidate pair and
 * sets each final slot with a conditional. The named aliases at the end copy those slots, which
 * works because Java runs static initializers in declaration order and the aliases come after the
 * block. Since the slots are static and final, changing useScaledOffset after the class loads does
 * not change any icon.
 */
package app.medal;

import app.sprite2.ResourcePair;
import app.ui.ViewUtils;

/**
 * Medal icons. Each icon pairs two drawable ids; the scaled variant is used
 * when {@link ViewUtils#useScaledOffset} is set.
 */
public abstract class MedalIcons {
	/**
	 * Each slot is final and assigned once in the static block below.
	 */
	public static final ResourcePair iconNormal;

	public static final ResourcePair iconAlternate;

	public static final ResourcePair iconPressed;

	public static final ResourcePair iconSelected;

	public static final ResourcePair iconDisabled;

	public static final ResourcePair iconFocused;

	public static final ResourcePair iconHighlighted;

	public static final ResourcePair iconChecked;

	public static final ResourcePair iconUnchecked;

	public static final ResourcePair iconFirst;

	public static final ResourcePair iconSecond;

	public static final ResourcePair iconThird;

	public static final ResourcePair iconFourth;

	public static final ResourcePair iconFifth;

	public static final ResourcePair iconSixth;

	public static final ResourcePair iconSeventh;

	public static final ResourcePair iconEighth;

	public static final ResourcePair iconNinth;

	public static final ResourcePair iconTenth;

	public static final ResourcePair iconEleventh;

	public static final ResourcePair iconTwelfth;

	public static final ResourcePair iconThirteenth;

	public static final ResourcePair iconFourteenth;


	static {
		// Read once; every selection below uses this same value.
		boolean scaled = ViewUtils.useScaledOffset;

		ResourcePair normalDefault         = ResourcePair.of(2131165383, 2131165383);
		ResourcePair normalScaled          = ResourcePair.of(2131165384, 2131165384);
		ResourcePair alternateDefault      = ResourcePair.of(2131165385, 2131165385);
		ResourcePair alternateScaled       = ResourcePair.of(2131165386, 2131165386);
		ResourcePair pressedDefault        = ResourcePair.of(2131165387, 2131165387);
		ResourcePair pressedScaled         = ResourcePair.of(2131165388, 2131165389);
		ResourcePair selectedDefault       = ResourcePair.of(2131165396, 2131165396);
		ResourcePair selectedScaled        = ResourcePair.of(2131165397, 2131165397);
		ResourcePair focusedDefault        = ResourcePair.of(2131165398, 2131165398);
		ResourcePair focusedScaled         = ResourcePair.of(2131165399, 2131165399);
		ResourcePair highlightedDefault    = ResourcePair.of(2131165400, 2131165400);
		ResourcePair highlightedScaled     = ResourcePair.of(2131165401, 2131165401);
		ResourcePair checkedDefault        = ResourcePair.of(2131165380, 2131165380);
		ResourcePair checkedScaled         = ResourcePair.of(2131165381, 2131165382);
		ResourcePair uncheckedDefault      = ResourcePair.of(2131165409, 2131165409);
		ResourcePair uncheckedScaled       = ResourcePair.of(2131165410, 2131165410);
		// The fifth slot has a single pair used in both modes.
		ResourcePair fifth                 = ResourcePair.of(2131165417, 2131165417);
		ResourcePair sixthDefault          = ResourcePair.of(2131165418, 2131165418);
		ResourcePair sixthScaled           = ResourcePair.of(2131165419, 2131165419);
		ResourcePair seventhDefault        = ResourcePair.of(2131165420, 2131165420);
		ResourcePair seventhScaled         = ResourcePair.of(2131165421, 2131165422);
		ResourcePair eighthDefault         = ResourcePair.of(2131165425, 2131165425);
		ResourcePair eighthScaled          = ResourcePair.of(2131165426, 2131165427);
		ResourcePair ninthDefault          = ResourcePair.of(2131165428, 2131165428);
		ResourcePair ninthScaled           = ResourcePair.of(2131165429, 2131165430);
		// Tenth repeats the eighth slot's ids, eleventh the seventh's and twelfth the checked
		// slot's, so those medals share drawables.
		ResourcePair tenthDefault          = ResourcePair.of(2131165425, 2131165425);
		ResourcePair tenthScaled           = ResourcePair.of(2131165426, 2131165427);
		ResourcePair eleventhDefault       = ResourcePair.of(2131165420, 2131165420);
		ResourcePair eleventhScaled        = ResourcePair.of(2131165421, 2131165422);
		ResourcePair twelfthDefault        = ResourcePair.of(2131165380, 2131165380);
		ResourcePair twelfthScaled         = ResourcePair.of(2131165381, 2131165382);
		ResourcePair disabledDefault       = ResourcePair.of(2131165402, 2131165402);
		ResourcePair disabledScaled        = ResourcePair.of(2131165403, 2131165403);
		ResourcePair thirdScaled           = ResourcePair.of(2131165391, 2131165392);
		ResourcePair fourthScaled          = ResourcePair.of(2131165394, 2131165395);
		ResourcePair firstScaled           = ResourcePair.of(2131165414, 2131165416);
		ResourcePair secondScaled          = ResourcePair.of(2131165412, 2131165415);
		ResourcePair thirdDefault          = ResourcePair.of(2131165390, 2131165390);
		ResourcePair fourthDefault         = ResourcePair.of(2131165393, 2131165393);
		ResourcePair firstDefault          = ResourcePair.of(2131165413, 2131165413);
		ResourcePair secondDefault         = ResourcePair.of(2131165411, 2131165411);
		ResourcePair thirteenthDefault     = ResourcePair.of(2131165407, 2131165407);
		ResourcePair thirteenthScaled      = ResourcePair.of(2131165408, 2131165408);
		ResourcePair fourteenthDefault     = ResourcePair.of(2131165423, 2131165423);
		ResourcePair fourteenthScaled      = ResourcePair.of(2131165424, 2131165424);


		// Some conditions are negated with their branches swapped; every slot still takes its
		// scaled pair when scaled is true.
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
		// No condition here, because the fifth slot has one pair for both modes.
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
	public static final ResourcePair associationIcon = iconNormal;
	public static final ResourcePair associationMembersIcon = iconAlternate;
	public static final ResourcePair sharedKindIcon = iconPressed;
	public static final ResourcePair namedKindIcon = iconSelected;
	public static final ResourcePair labeledKindIcon = iconDisabled;
	public static final ResourcePair basicKindIcon = iconFocused;
	public static final ResourcePair defaultKindIcon = iconHighlighted;
	/**
	 * dateIcon takes the checked slot, whose ids the twelfth slot also repeats.
	 */
	public static final ResourcePair dateIcon = iconChecked;
	public static final ResourcePair pearlCountIcon = iconUnchecked;
	/**
	 * From here the aliases map to the numbered slots in order, ending at the eighth.
	 */
	public static final ResourcePair visitCountIcon = iconFirst;
	public static final ResourcePair pickCountIcon = iconSecond;
	public static final ResourcePair followerCountIcon = iconThird;
	public static final ResourcePair friendCountIcon = iconFourth;
	/**
	 * teamCountIcon is the one alias whose drawable does not change with scaling.
	 */
	public static final ResourcePair teamCountIcon = iconFifth;
	public static final ResourcePair aliasCountIcon = iconSixth;
	public static final ResourcePair editablePearlsIcon = iconSeventh;
	public static final ResourcePair teamNodesIcon = iconEighth;
}
