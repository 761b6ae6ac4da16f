/*
 * Rebuilds many unrelated parcelable types through one Parcelable.Creator, choosing the class to
 * build by the integer fixed when the instance is constructed. The Android Parcel machinery calls
 * createFromParcel for single values and newArray for typed arrays. Both methods switch on that
 * same index, so each case number must name the same class in both switches. Indices 0 to 8 build
 * ID3 metadata frames, 11 to 15 build SCTE-35 splice commands, and the rest build app screen
 * dealers, models and a time tracker.
 */
package app.parcel;

import app.avatar.DisplayMode;
import app.customize2.CustomizeKind;
import app.database.PearlUtils;
import membermanagement.MemberManagementKind;
import app.menu2.MenuCommand;
import app.menu2.MenuKey;
import app.mynetwork.MyNetworkFilter;
import app.navigation3.FilterKind;
import app.space.model.SpaceType;
import app.team.CandidacyEntry;
import app.tree.NodeId;
import app.tree.PearlTree;
import messaging.MessageActionType;

import android.os.Parcel;
import android.os.Parcelable;

import com.lansano.pearldroid.analytics.TimeTracker.TimeTrackable.TimeTrackable;
import com.lansano.pearldroid.ui.velnolix.customizetree.CustomizeTreeDealer;
import com.lansano.pearldroid.ui.velnolix.customizetree.CustomizeTreeModel;
import com.lansano.pearldroid.ui.velnolix.filtermyinterests.FilterMyInterestsDealer;
import com.lansano.pearldroid.ui.velnolix.filtermyinterests.FilterMyInterestsModel;
import com.lansano.pearldroid.ui.velnolix.filtermynetwork.FilterMyNetworkDealer;
import com.lansano.pearldroid.ui.velnolix.filtermynetwork.FilterMyNetworkModel;
import com.lansano.pearldroid.ui.velnolix.imagesource.ImageSourceDealer;
import com.lansano.pearldroid.ui.velnolix.imagesource.ImageSourceModel;
import com.lansano.pearldroid.ui.velnolix.membermanagement.MemberManagementDealer;
import com.lansano.pearldroid.ui.velnolix.membermanagement.MemberManagementModel;
import com.lansano.pearldroid.ui.velnolix.nodeaction.NodeActionDealer;
import com.lansano.pearldroid.ui.velnolix.nodeaction.NodeActionModel;
import com.lansano.pearldroid.ui.velnolix.privatemessage.SendPrivateMessageDealer;
import com.lansano.pearldroid.ui.velnolix.privatemessage.SendPrivateMessageModel;
import com.lansano.pearldroid.ui.velnolix.trash.TrashDealer;
import com.google.android.exoplayer2.metadata.id3.ApicFrame;
import com.google.android.exoplayer2.metadata.id3.BinaryFrame;
import com.google.android.exoplayer2.metadata.id3.ChapterFrame;
import com.google.android.exoplayer2.metadata.id3.ChapterTocFrame;
import com.google.android.exoplayer2.metadata.id3.CommentFrame;
import com.google.android.exoplayer2.metadata.id3.GeobFrame;
import com.google.android.exoplayer2.metadata.id3.PrivFrame;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.google.android.exoplayer2.metadata.id3.UrlLinkFrame;
import com.google.android.exoplayer2.metadata.scte35.PrivateCommand;
import com.google.android.exoplayer2.metadata.scte35.SpliceInsertCommand;
import com.google.android.exoplayer2.metadata.scte35.SpliceNullCommand;
import com.google.android.exoplayer2.metadata.scte35.SpliceScheduleCommand;
import com.google.android.exoplayer2.metadata.scte35.TimeSignalCommand;

public final class TypedParcelCreator implements Parcelable.Creator {
    /**
     * Selects the class that both methods build; being final, it makes one instance produce the
     * same type on every call.
     */
    public final int type;

    public TypedParcelCreator(int type) {
        this.type = type;
    }

    /**
     * Reads values in exactly the order the matching writer stored them; reading out of order or
     * skipping a field shifts the parcel position and corrupts every later read. Cases 13, 16, 18,
     * 20, 21, 25, 27 and the default read nothing and leave the position untouched.
     */
    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (type) {
        case 0:
            return new ApicFrame(parcel);
        case 1:
            return new BinaryFrame(parcel);
        case 2:
            return new ChapterFrame(parcel);
        case 3:
            return new ChapterTocFrame(parcel);
        case 4:
            return new CommentFrame(parcel);
        case 5:
            return new GeobFrame(parcel);
        case 6:
            return new PrivFrame(parcel);
        case 7:
            return new TextInformationFrame(parcel);
        case 8:
            return new UrlLinkFrame(parcel);
        case 9:
            // readSerializable needs no class loader, while cases 17, 19 and 28 use readValue with
            // the model's own class loader so the app's classes can be resolved.
            return new CustomizeTreeDealer((DisplayMode) parcel.readSerializable());
        case 10:
            return new CustomizeTreeModel((CustomizeKind) parcel.readSerializable());
        case 11:
            return new PrivateCommand(parcel);
        case 12:
            return new SpliceInsertCommand(parcel);
        case 13:
            // The null command carries no data, so nothing is read for it.
            return new SpliceNullCommand();
        case 14:
            return new SpliceScheduleCommand(parcel);
        case 15:
            // Java evaluates arguments left to right, so the first long read becomes the first
            // constructor argument; the writer must store them in that same order.
            return new TimeSignalCommand(parcel.readLong(), parcel.readLong());
        case 16:
            return new FilterMyInterestsDealer();
        case 17:
            return new FilterMyInterestsModel((FilterKind) parcel.readValue(FilterMyInterestsModel.class.getClassLoader()));
        case 18:
            return new FilterMyNetworkDealer();
        case 19:
            return new FilterMyNetworkModel((MyNetworkFilter) parcel.readValue(FilterMyNetworkModel.class.getClassLoader()));
        case 20:
            // Nothing is read from the parcel; the dealer is rebuilt from the static host and tour
            // URL fields of its own class.
            return new ImageSourceDealer(ImageSourceDealer.host, ImageSourceDealer.tourUrl);
        case 21:
            return new ImageSourceModel();
        case 22: {
            // Fields are assigned after construction in the order team, settings, adminSettings,
            // which must match the write order; readParcelable returns null for an entry written
            // as null, and that null is stored as it is.
            MemberManagementDealer dealer = new MemberManagementDealer();
            dealer.team = (PearlTree) parcel.readParcelable(PearlTree.class.getClassLoader());
            dealer.settings = (NodeId) parcel.readParcelable(NodeId.class.getClassLoader());
            dealer.adminSettings = (CandidacyEntry) (Object) parcel.readParcelable(CandidacyEntry.class.getClassLoader());
            return dealer;
        }
        case 23: {
            // every field is read to keep the parcel position, but the model only takes the tree and the entry
            MemberManagementKind mode = (MemberManagementKind) parcel.readSerializable();
            PearlTree team = (PearlTree) parcel.readParcelable(PearlTree.class.getClassLoader());
            NodeId settings = (NodeId) parcel.readParcelable(NodeId.class.getClassLoader());
            CandidacyEntry adminSettings = (CandidacyEntry) (Object) parcel.readParcelable(CandidacyEntry.class.getClassLoader());
            return new MemberManagementModel(team, adminSettings);
        }
        case 24:
            // Reads a string and then an int, so the writer must put them in that order.
            return new TimeTrackable(parcel.readString(), parcel.readInt());
        case 25:
            return new NodeActionDealer();
        case 26:
            // Logs before reading anything. The four serializables are read as menu command, two
            // flags, then space type; each flag is unboxed, so the writer must supply non-null
            // Booleans, since unboxing a null throws NullPointerException.
            PearlUtils.toLogString("creating NodeActionModel from Parcel");
            return new NodeActionModel(MenuKey.of((MenuCommand) parcel.readSerializable()), ((Boolean) parcel.readSerializable()).booleanValue(), ((Boolean) parcel.readSerializable()).booleanValue(), (SpaceType) parcel.readSerializable());
        case 27:
            return new SendPrivateMessageDealer();
        case 28:
            return new SendPrivateMessageModel((MessageActionType) parcel.readValue(SendPrivateMessageModel.class.getClassLoader()));
        default:
            // Covers every index other than 0 to 28, negative ones included, and reads nothing
            // from the parcel.
            return new TrashDealer();
        }
    }

    /**
     * Returns an array whose component type is the exact class for the index, so the framework can
     * hold it as that type's array. For example, index 4 with size 3 yields a CommentFrame array
     * of length 3 filled with nulls; a negative size throws NegativeArraySizeException.
     */
    @Override
    public final Object[] newArray(int size) {
        switch (type) {
        case 0:
            return new ApicFrame[size];
        case 1:
            return new BinaryFrame[size];
        case 2:
            return new ChapterFrame[size];
        case 3:
            return new ChapterTocFrame[size];
        case 4:
            return new CommentFrame[size];
        case 5:
            return new GeobFrame[size];
        case 6:
            return new PrivFrame[size];
        case 7:
            return new TextInformationFrame[size];
        case 8:
            return new UrlLinkFrame[size];
        case 9:
            return new CustomizeTreeDealer[size];
        case 10:
            return new CustomizeTreeModel[size];
        case 11:
            return new PrivateCommand[size];
        case 12:
            return new SpliceInsertCommand[size];
        case 13:
            return new SpliceNullCommand[size];
        case 14:
            return new SpliceScheduleCommand[size];
        case 15:
            return new TimeSignalCommand[size];
        case 16:
            return new FilterMyInterestsDealer[size];
        case 17:
            return new FilterMyInterestsModel[size];
        case 18:
            return new FilterMyNetworkDealer[size];
        case 19:
            return new FilterMyNetworkModel[size];
        case 20:
            return new ImageSourceDealer[size];
        case 21:
            return new ImageSourceModel[size];
        case 22:
            return new MemberManagementDealer[size];
        case 23:
            return new MemberManagementModel[size];
        case 24:
            return new TimeTrackable[size];
        case 25:
            return new NodeActionDealer[size];
        case 26:
            return new NodeActionModel[size];
        case 27:
            return new SendPrivateMessageDealer[size];
        case 28:
            return new SendPrivateMessageModel[size];
        default:
            // Mirrors the default of createFromParcel, so an out-of-range index gives TrashDealer
            // for both single values and arrays.
            return new TrashDealer[size];
        }
    }
}
