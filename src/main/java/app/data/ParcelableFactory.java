/*
 * Implements one Parcelable.Creator that rebuilds many different parcelable types, chosen by an
 * integer type fixed at construction. createFromParcel switches on that type and does one of three
 * things: reads fields in the order the matching writer wrote them, hands the parcel to the target
 * class's Parcel constructor, or builds an object without reading anything. newArray uses the same
 * numbering to allocate typed arrays. Codes 0 to 28 are listed explicitly, and any other code
 * falls through to CollectingToolsModel in both methods, so the two switches must be kept in step
 * when a type is added.
 */
package app.data;

import app.externalservices.ExternalServiceType;

import android.graphics.Bitmap;
import android.media.MediaDescription;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.MediaBrowserCompat$MediaItem;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.RatingCompat;
import android.support.v4.media.session.MediaSessionCompat$QueueItem;
import android.support.v4.media.session.MediaSessionCompat$ResultReceiverWrapper;
import android.support.v4.media.session.MediaSessionCompat$Token;
import android.support.v4.media.session.ParcelableVolumeInfo;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.os.ResultReceiver;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.IntentSenderRequest;
import androidx.versionedparcelable.ParcelImpl;

import capture.AddOption;

import app.tools.CollectionType;

import com.lansano.pearldroid.io.db.offline.OfflinePearl;
import com.lansano.pearldroid.io.resource.ResourceInfo;
import com.lansano.pearldroid.ui.externalservices.ExternalServiceInNavAuthenticator;
import com.lansano.pearldroid.ui.share.data.ShareDocumentData;
import com.lansano.pearldroid.ui.share.data.ShareWebPageData;
import com.lansano.pearldroid.ui.velnolix.add.AddDealer;
import com.lansano.pearldroid.ui.velnolix.add.AddModel;
import com.lansano.pearldroid.ui.velnolix.addsubcontent.AddSubContentDealer;
import com.lansano.pearldroid.ui.velnolix.addsubcontent.AddSubContentModel;
import com.lansano.pearldroid.ui.velnolix.applicationsettings.ApplicationSettingsDealer;
import com.lansano.pearldroid.ui.velnolix.applicationsettings.ApplicationSettingsModel;
import com.lansano.pearldroid.ui.velnolix.collectingtools.CollectingToolsDealer;
import com.lansano.pearldroid.ui.velnolix.collectingtools.CollectingToolsModel;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.firebase.messaging.RemoteMessage;

import receiver.ResultReceiverCallback;
import receiver.ResultReceiverProxy;
import receiver.ResultReceiverStub;

public final class ParcelableFactory implements Parcelable.Creator {
    /**
     * Selects which class this creator builds. It never changes after construction, so each type
     * needs its own ParcelableFactory instance.
     */
    public final int type;

    public ParcelableFactory(int type) {
        this.type = type;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        Object result = null;
        switch (this.type) {
            case 0: {
                // Read order is id, title, type, title-display flag, ResourceInfo, byte count,
                // then the bytes. It must mirror the writer exactly, or every later field is
                // misread.
                int pearlId = parcel.readInt();
                String pearlTitle = parcel.readString();
                int pearlType = parcel.readInt();
                int titleDisplay = parcel.readInt();

                ResourceInfo resourceInfo = (ResourceInfo) parcel.readParcelable(ResourceInfo.class.getClassLoader());
                // The data array starts as null and is filled below only when the stored length is
                // non-zero.
                OfflinePearl pearl = new OfflinePearl(pearlId, pearlTitle,  pearlType, titleDisplay, resourceInfo, null);
                int amfDataLength = parcel.readInt();

                // A length of 0 leaves amfData null instead of an empty array. A stored 5
                // allocates five bytes and reads them into the array.
                if (amfDataLength != 0) {
                    byte[] amfData = new byte[amfDataLength];
                    pearl.amfData = amfData;
                    parcel.readByteArray(amfData);
                }

                return pearl;
            }

            case 1: {
                Bundle fieldsBundle = null;
                // The returned value is the position where this object's fields end; the loop
                // below reads field headers until the parcel reaches it.
                int headerSize = C_2.validateObjectHeader(parcel);

                while (parcel.dataPosition() < headerSize) {
                    int fieldHeader = parcel.readInt();

                    // The char cast keeps the low 16 bits of the header as the field id. Only
                    // field id 2 becomes the bundle, and if it occurs twice the later one wins.
                    if ((char) fieldHeader != 2) {
                        C_2.skipUnknownField(parcel, fieldHeader);
                    } else {
                        fieldsBundle = C_2.createBundle(parcel, fieldHeader);
                        result = fieldsBundle;
                    }
                }

                C_2.ensureAtEnd(parcel, headerSize);
                // A parcel without field 2 still yields a RemoteMessage, built with a null bundle.
                return new RemoteMessage(fieldsBundle);
            }
            case 2: {
                // Arguments are evaluated left to right, so the parcel must hold two strings, an
                // int and a long in that order.
                return new ResourceInfo(parcel.readString(), parcel.readString(), parcel.readInt(), parcel.readLong());
            }
            case 3: {
                return new Format(parcel);
            }
            case 4: {
                // Both values come from Java serialization; the second is cast to Boolean and may
                // be null.
                return new ExternalServiceInNavAuthenticator((ExternalServiceType) parcel.readSerializable(), (Boolean) parcel.readSerializable());
            }
            case 5: {
                return new DrmInitData(parcel);
            }
            case 6: {
                // The ResourceInfo must come before the string, matching the constructor's
                // argument order.
                return new ShareDocumentData((ResourceInfo) parcel.readParcelable(ResourceInfo.class.getClassLoader()), parcel.readString());
            }
            case 7: {
                return new ShareWebPageData(parcel.readString());
            }
            case 8: {
                return new ParcelImpl(parcel);
            }

            case 9: {
                // Cases 9, 11, 12, 14, 15 and 28 read nothing from the parcel, so any bytes
                // written for them stay unread.
                return new AddDealer();
            }
            case 10: {
                return new AddModel((AddOption) parcel.readSerializable());
            }
            case 11: {
                // Built with both constructor arguments null, whatever the parcel holds.
                return new AddSubContentDealer(null, null);
            }
            case 12: {
                return new AddSubContentModel();
            }

            case 13: {
                // The receiver starts empty and gets its callback only at the end of this case.
                ResultReceiver resultReceiver = new ResultReceiver();
                IBinder binder = parcel.readStrongBinder();
                ResultReceiverCallback serviceCallbackInterface = null;
                int transactionCode = ResultReceiverStub.transactionCode;

                // A null binder leaves the callback null on the returned receiver.
                if (binder != null) {
                    IInterface localInterface = binder.queryLocalInterface(ResultReceiverCallback.DESCRIPTOR);

                    // Within the same process, queryLocalInterface returns the callback object
                    // itself, which is then used directly. Otherwise calls go through a new proxy
                    // that holds the remote binder.
                    if (localInterface != null && localInterface instanceof ResultReceiverCallback) {
                        serviceCallbackInterface = (ResultReceiverCallback) localInterface;
                        result = serviceCallbackInterface;
                    } else {
                        ResultReceiverProxy proxy = new ResultReceiverProxy();
                        serviceCallbackInterface = proxy;
                        result = serviceCallbackInterface;
                        proxy.remote = binder;
                    }
                }

                resultReceiver.c = serviceCallbackInterface;
                return resultReceiver;
            }

            case 14: {
                return new ApplicationSettingsDealer();
            }
            case 15: {
                return new ApplicationSettingsModel();
            }
            case 16: {
                return new EventMessage(parcel);
            }
            case 17: {
                return new MediaBrowserCompat$MediaItem(parcel);
            }
            case 18: {
                // Reads a platform MediaDescription first and converts it to the compat form. A
                // null result makes this case return null.
                Object descriptionObj = MediaDescription.CREATOR.createFromParcel(parcel);
                if (descriptionObj != null) {
                    MediaDescription description = (MediaDescription) descriptionObj;
                    String mediaId = description.getMediaId();
                    CharSequence title = description.getTitle();
                    CharSequence subtitle = description.getSubtitle();
                    CharSequence descriptionText = description.getDescription();
                    Bitmap iconBitmap = description.getIconBitmap();
                    Uri iconUri = description.getIconUri();
                    Bundle extras = description.getExtras();
                    Bundle compatExtras = null;
                    Uri mediaUri;
                    if (extras != null) {
                        // Sets the class loader on the extras before the parcelable media URI is
                        // looked up in them.
                        extras.setClassLoader(android.support.v4.media.session.a_2.class.getClassLoader());
                        mediaUri = (Uri) extras.getParcelable("android.support.v4.media.description.MEDIA_URI");
                    } else {
                        mediaUri = null;
                    }
                    // The media URI travels in the extras; its helper keys are stripped unless they were all the extras held
                    if (mediaUri != null) {
                        // Example: extras holding only MEDIA_URI and NULL_BUNDLE_FLAG leave
                        // compatExtras null, while extras holding MEDIA_URI and one other key keep
                        // just that other key.
                        if (!extras.containsKey("android.support.v4.media.description.NULL_BUNDLE_FLAG")
                                || extras.size() != 2) {
                            extras.remove("android.support.v4.media.description.MEDIA_URI");
                            extras.remove("android.support.v4.media.description.NULL_BUNDLE_FLAG");
                            compatExtras = extras;
                        }
                    } else {
                        compatExtras = extras;
                    }
                    // Prefers the URI found in the extras and falls back to the description's own
                    // media URI.
                    Uri uri = mediaUri == null ? description.getMediaUri() : mediaUri;
                    MediaDescriptionCompat compat = new MediaDescriptionCompat(mediaId, title, subtitle,
                            descriptionText, iconBitmap, iconUri, compatExtras, uri);
                    compat.k = descriptionObj;
                    result = compat;
                }
                return result;
            }
            case 19: {
                return new MediaMetadataCompat(parcel);
            }
            case 20: {
                // The parcel must hold the rating style as an int, followed by the value as a
                // float.
                return new RatingCompat(parcel.readInt(), parcel.readFloat());
            }
            case 21: {
                return new MediaSessionCompat$QueueItem(parcel);
            }
            case 22: {
                MediaSessionCompat$ResultReceiverWrapper wrapper = new MediaSessionCompat$ResultReceiverWrapper();
                // Delegates to the platform ResultReceiver creator, so the wrapper reads exactly
                // what that creator reads.
                wrapper.c = android.os.ResultReceiver.CREATOR.createFromParcel(parcel);
                return wrapper;
            }
            case 23: {
                // Reads a single parcelable with a null class loader and wraps it as the token.
                return new MediaSessionCompat$Token(parcel.readParcelable(null));
            }
            case 24: {
                ParcelableVolumeInfo info = new ParcelableVolumeInfo();
                // Five ints are assigned in this exact field order, which must match the writer's
                // order.
                info.c = parcel.readInt();
                info.e = parcel.readInt();
                info.f = parcel.readInt();
                info.g = parcel.readInt();
                info.d = parcel.readInt();
                return info;
            }
            case 25: {
                return new PlaybackStateCompat(parcel);
            }
            case 26: {
                return new ActivityResult(parcel);
            }
            case 27: {
                return new IntentSenderRequest(parcel);
            }
            case 28: {
                return new CollectingToolsDealer();
            }
            default: {
                // Every type code outside 0 to 28 lands here. A single value is read with
                // CollectingToolsModel's class loader and cast to CollectionType.
                return new CollectingToolsModel((CollectionType) parcel.readValue(CollectingToolsModel.class.getClassLoader()));
            }
        }
    }

    /**
     * Allocates an array of the class that createFromParcel builds for the same type, including
     * the shared default branch, so an array from here can hold that method's results.
     */
    @Override
    public final Object[] newArray(int size) {
        switch (this.type) {
            case 0:
                return new OfflinePearl[size];
            case 1:
                return new RemoteMessage[size];
            case 2:
                return new ResourceInfo[size];
            case 3:
                return new Format[size];
            case 4:
                return new ExternalServiceInNavAuthenticator[size];
            case 5:
                return new DrmInitData[size];
            case 6:
                return new ShareDocumentData[size];
            case 7:
                return new ShareWebPageData[size];
            case 8:
                return new ParcelImpl[size];

            case 9:
                return new AddDealer[size];
            case 10:
                return new AddModel[size];
            case 11:
                return new AddSubContentDealer[size];
            case 12:
                return new AddSubContentModel[size];
            case 13:
                return new ResultReceiver[size];

            case 14:
                return new ApplicationSettingsDealer[size];
            case 15:
                return new ApplicationSettingsModel[size];

            case 16:
                return new EventMessage[size];
            case 17:
                return new MediaBrowserCompat$MediaItem[size];
            case 18:
                return new MediaDescriptionCompat[size];
            case 19:
                return new MediaMetadataCompat[size];
            case 20:
                return new RatingCompat[size];
            case 21:
                return new MediaSessionCompat$QueueItem[size];
            case 22:
                return new MediaSessionCompat$ResultReceiverWrapper[size];
            case 23:
                return new MediaSessionCompat$Token[size];
            case 24:
                return new ParcelableVolumeInfo[size];
            case 25:
                return new PlaybackStateCompat[size];

            case 26:
                return new ActivityResult[size];
            case 27:
                return new IntentSenderRequest[size];

            case 28:
                return new CollectingToolsDealer[size];
            default:
                return new CollectingToolsModel[size];
        }
    }
}
