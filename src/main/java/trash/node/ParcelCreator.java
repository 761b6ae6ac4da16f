/*
 * A single Parcelable.Creator whose type field is fixed at construction and selects the class it
 * works with. createFromParcel builds an instance of that class and newArray allocates arrays of
 * it; 0 to 11 map to specific classes and every other value maps to GetServiceRequest. Cases 0 to
 * 2 hand off to a constructor or read plain parcel values. The other cases decode the
 * safe-parcelable layout: they loop over field headers up to the object's end, dispatch on the low
 * 16 bits of each header, skip unknown ids and check the end position afterwards. writeRequest is
 * the static writer for GetServiceRequest and uses the same field ids that the default case reads.
 */
package trash.node;

import com.google.android.gms.common.internal.zzk;

import com.google.android.gms.common.internal.RootTelemetryConfiguration;

import com.google.android.gms.common.internal.MethodInvocation;

import com.google.android.gms.common.internal.ConnectionTelemetryConfiguration;

import com.google.android.gms.common.api.Scope;

import com.google.android.exoplayer2.video.ColorInfo;

import android.accounts.Account;
import android.app.PendingIntent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.lansano.pearldroid.analytics.trackable.Trackable;
import com.lansano.pearldroid.ui.velnolix.trash.TrashModel;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.GetServiceRequest;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.internal.play_billing.C_2;

import java.util.ArrayList;
import java.util.Date;

import app.ui.ViewUtils;

public final class ParcelCreator implements Parcelable.Creator {
    /**
     * Read by both switch statements on every call, so one creator instance always builds and
     * allocates the same class.
     */
    public final int type;

    public ParcelCreator(int type) {
        this.type = type;
    }

    /**
     * Writes ids 1 to 15 in increasing order and never writes id 9. The reader dispatches on each
     * header's id rather than on position, so the order of fields does not matter to it, but the
     * ids must match.
     */
    public static void writeRequest(GetServiceRequest item, Parcel out, int flags) {
        // The value returned here is handed to endParcelField at the very end, which brackets
        // every field written in between as one object.
        int start = ViewUtils.beginParcelField(out, 20293);
        int version = item.c;
        // Each int field writes a header with its id and a length of 4, which is the byte size of
        // the single writeInt that follows; ids 2, 3, 12, 13 and 14 use the same pattern.
        ViewUtils.writeTwoInts(out, 1, 4);
        out.writeInt(version);
        int minApkVersion = item.d;
        ViewUtils.writeTwoInts(out, 2, 4);
        out.writeInt(minApkVersion);
        int clientVersion = item.e;
        ViewUtils.writeTwoInts(out, 3, 4);
        out.writeInt(clientVersion);
        String callingPackage = item.f;
        ViewUtils.writeStringField(out, 4, callingPackage);
        IBinder iBinder = item.g;
        // The binder is written only when it is non-null, wrapped in its own begin/end pair. When
        // it is null, id 5 is absent and the reader leaves the binder null.
        if (iBinder != null) {
            int iStart = ViewUtils.beginParcelField(out, 5);
            out.writeStrongBinder(iBinder);
            ViewUtils.endParcelField(out, iStart);
        }
        Scope[] scopes = item.h;
        // Scopes, the bundle, the account and both feature arrays are passed to the field helpers
        // with the caller's flags.
        ViewUtils.writeParcelableArrayField(out, 6, scopes, flags);
        Bundle bundle = item.i;
        ViewUtils.writeBundleField(out, 7, bundle);
        Account account = item.j;
        ViewUtils.writeParcelableField(out, 8, account, flags);
        Feature[] features = item.k;
        ViewUtils.writeParcelableArrayField(out, 10, features, flags);
        Feature[] otherFeatures = item.l;
        ViewUtils.writeParcelableArrayField(out, 11, otherFeatures, flags);
        boolean useAndroidX = item.m;
        // The boolean is stored as an int, 1 for true and 0 for false; the default read case reads
        // ids 12 and 14 back with readBoolean.
        int intValue = useAndroidX ? 1 : 0;
        ViewUtils.writeTwoInts(out, 12, 4);
        out.writeInt(intValue);
        int value = item.n;
        ViewUtils.writeTwoInts(out, 13, 4);
        out.writeInt(value);
        boolean isRunningOnGmsCoreForApi21 = item.o;
        int intValue2 = isRunningOnGmsCoreForApi21 ? 1 : 0;
        ViewUtils.writeTwoInts(out, 14, 4);
        out.writeInt(intValue2);
        String attributionTag = item.p;
        ViewUtils.writeStringField(out, 15, attributionTag);
        // This call must come after every field, because it closes the object opened with the
        // start value.
        ViewUtils.endParcelField(out, start);
    }

    // Each case reads one safe-parcelable type field by field.
    @Override
    public Object createFromParcel(Parcel parcel) {
        // Values 0 to 11 select a class. Any other value, whether negative or above 11, falls
        // through to the default case and decodes a GetServiceRequest.
        switch (type) {
            case 0:
                // Reads nothing from the parcel, so every TrashModel comes back as a fresh default
                // instance whatever bytes were written.
                return new TrashModel();
            case 1:
                // Reads a string, an int and a long in that order with no field headers, so the
                // data must have been written in exactly that order. The long is passed to Date as
                // milliseconds since the epoch.
                return new Trackable(parcel.readString(), parcel.readInt(), new Date(parcel.readLong()));
            case 2:
                // ColorInfo's own constructor does all the reading for this type.
                return new ColorInfo(parcel);
            case 3:
                // The value returned by validateObjectHeader is used as the end bound: the loop
                // below reads headers until dataPosition reaches it. Any field absent from the
                // parcel keeps the default declared just below.
                int ConnectionResultStart = C_2.validateObjectHeader(parcel);
                int ConnectionResultStatusCode = 0;
                int ConnectionResultErrorCode = 0;
                PendingIntent ConnectionResultResolution = null;
                String ConnectionResultErrorMessage = null;
                while (parcel.dataPosition() < ConnectionResultStart) {
                    int ConnectionResultParcelField = parcel.readInt();
                    // The low 16 bits of a header are the field id, and the full header is still
                    // passed to the read helpers. Example: a header of 0x00040003 gives id 3.
                    switch ('\uffff' & ConnectionResultParcelField) {
                        case 1:
                            ConnectionResultStatusCode = C_2.readInt(parcel, ConnectionResultParcelField);
                            break;
                        case 2:
                            ConnectionResultErrorCode = C_2.readInt(parcel, ConnectionResultParcelField);
                            break;
                        case 3:
                            // The nested PendingIntent is decoded through its own CREATOR.
                            ConnectionResultResolution = (PendingIntent) C_2.createParcelable(parcel, ConnectionResultParcelField, PendingIntent.CREATOR);
                            break;
                        case 4:
                            ConnectionResultErrorMessage = C_2.createString(parcel, ConnectionResultParcelField);
                            break;
                        default:
                            // Ids this case does not know are skipped rather than rejected, so
                            // extra fields from another writer do not stop decoding.
                            C_2.skipUnknownField(parcel, ConnectionResultParcelField);
                            break;
                    }
                }
                // Checks the final position against the same end value that bounded the loop.
                C_2.ensureAtEnd(parcel, ConnectionResultStart);
                // The constructor arguments follow id order 1 to 4.
                return new ConnectionResult(ConnectionResultStatusCode, ConnectionResultErrorCode, ConnectionResultResolution, ConnectionResultErrorMessage);
            case 4:
                int FeatureStart = C_2.validateObjectHeader(parcel);
                int FeatureName = 0;
                String FeatureStringMethod = null;
                // When id 3 is absent the long stays -1, while the int and the string default to 0
                // and null.
                long FeatureLongMethod = -1;
                while (parcel.dataPosition() < FeatureStart) {
                    int FeatureParcelField = parcel.readInt();
                    switch ('\uffff' & FeatureParcelField) {
                        case 1:
                            FeatureStringMethod = C_2.createString(parcel, FeatureParcelField);
                            break;
                        case 2:
                            FeatureName = C_2.readInt(parcel, FeatureParcelField);
                            break;
                        case 3:
                            // ensureSize checks that the header declares 8 bytes before the raw
                            // readLong consumes 8 bytes.
                            C_2.ensureSize(parcel, FeatureParcelField, 8);
                            FeatureLongMethod = parcel.readLong();
                            break;
                        default:
                            C_2.skipUnknownField(parcel, FeatureParcelField);
                            break;
                    }
                }
                C_2.ensureAtEnd(parcel, FeatureStart);
                // The arguments do not follow id order: the int from id 2 comes first, then the
                // long from id 3, then the string from id 1.
                return new Feature(FeatureName, FeatureLongMethod, FeatureStringMethod);
            case 5:
                int ScopeStart = C_2.validateObjectHeader(parcel);
                String ScopeScopeUri = null;
                int ScopeVersionCode = 0;
                while (parcel.dataPosition() < ScopeStart) {
                    int ScopeParcelField = parcel.readInt();
                    switch ('\uffff' & ScopeParcelField) {
                        case 1:
                            ScopeVersionCode = C_2.readInt(parcel, ScopeParcelField);
                            break;
                        case 2:
                            ScopeScopeUri = C_2.createString(parcel, ScopeParcelField);
                            break;
                        default:
                            C_2.skipUnknownField(parcel, ScopeParcelField);
                            break;
                    }
                }
                C_2.ensureAtEnd(parcel, ScopeStart);
                // The version from id 1 comes first and the string from id 2 second, so a parcel
                // without id 2 yields a null string.
                return new Scope(ScopeVersionCode, ScopeScopeUri);
            case 6:
                int StatusStart = C_2.validateObjectHeader(parcel);
                int StatusVersionCode = 0;
                PendingIntent StatusPendingResult = null;
                String StatusDescription = null;
                ConnectionResult StatusConnectionResult = null;
                while (parcel.dataPosition() < StatusStart) {
                    int StatusParcelField = parcel.readInt();
                    switch ('\uffff' & StatusParcelField) {
                        case 1:
                            StatusVersionCode = C_2.readInt(parcel, StatusParcelField);
                            break;
                        case 2:
                            StatusDescription = C_2.createString(parcel, StatusParcelField);
                            break;
                        case 3:
                            StatusPendingResult = (PendingIntent) C_2.createParcelable(parcel, StatusParcelField, PendingIntent.CREATOR);
                            break;
                        case 4:
                            // The nested ConnectionResult is decoded through its CREATOR, so its
                            // fields go through the same header-driven reading as case 3.
                            StatusConnectionResult = (ConnectionResult) C_2.createParcelable(parcel, StatusParcelField, ConnectionResult.CREATOR);
                            break;
                        default:
                            C_2.skipUnknownField(parcel, StatusParcelField);
                            break;
                    }
                }
                C_2.ensureAtEnd(parcel, StatusStart);
                // The arguments follow id order 1 to 4: version, description, pending intent, then
                // connection result.
                return new Status(StatusVersionCode, StatusDescription, StatusPendingResult, StatusConnectionResult);
            case 7:
                int TelemetryDataStart = C_2.validateObjectHeader(parcel);
                int TelemetryDataVersionCode = 0;
                ArrayList<MethodInvocation> TelemetryDataMethodInvocations = null;
                while (parcel.dataPosition() < TelemetryDataStart) {
                    int TelemetryDataParcelField = parcel.readInt();
                    switch ('\uffff' & TelemetryDataParcelField) {
                        case 1:
                            TelemetryDataVersionCode = C_2.readInt(parcel, TelemetryDataParcelField);
                            break;
                        case 2: {
                            // readSize gives the field's byte length, and dataPosition records
                            // where its data begins. A length of 0 leaves the list null rather
                            // than empty.
                            int fieldSize = C_2.readSize(parcel, TelemetryDataParcelField);
                            int dataPosition = parcel.dataPosition();
                            if (fieldSize == 0) {
                                TelemetryDataMethodInvocations = null;
                                break;
                            }
                            TelemetryDataMethodInvocations = parcel.createTypedArrayList(MethodInvocation.CREATOR);
                            // After the list is read, the position is set to the start plus the
                            // declared size, so the next header is read from the field's end
                            // whatever the list reader consumed.
                            parcel.setDataPosition(dataPosition + fieldSize);
                            break;
                        }
                        default:
                            C_2.skipUnknownField(parcel, TelemetryDataParcelField);
                            break;
                    }
                }
                C_2.ensureAtEnd(parcel, TelemetryDataStart);
                return new TelemetryData(TelemetryDataVersionCode, TelemetryDataMethodInvocations);
            case 8:
                int MethodInvocationStart = C_2.validateObjectHeader(parcel);
                int MethodInvocationTracingMethodHash = 0;
                int MethodInvocationServerMethodHash = 0;
                int subClientId = 0;
                int subServiceId = 0;
                long startTimeNanos = 0;
                long endTimeNanos = 0;
                String trace = null;
                String details = null;
                // stackFrame defaults to -1, and every other value defaults to 0 or null when its
                // id is missing.
                int stackFrame = -1;
                while (parcel.dataPosition() < MethodInvocationStart) {
                    int MethodInvocationParcelField = parcel.readInt();
                    switch ('\uffff' & MethodInvocationParcelField) {
                        case 1:
                            MethodInvocationTracingMethodHash = C_2.readInt(parcel, MethodInvocationParcelField);
                            break;
                        case 2:
                            MethodInvocationServerMethodHash = C_2.readInt(parcel, MethodInvocationParcelField);
                            break;
                        case 3:
                            subClientId = C_2.readInt(parcel, MethodInvocationParcelField);
                            break;
                        case 4:
                            // The same 8-byte check guards both long fields, id 4 and id 5.
                            C_2.ensureSize(parcel, MethodInvocationParcelField, 8);
                            startTimeNanos = parcel.readLong();
                            break;
                        case 5:
                            C_2.ensureSize(parcel, MethodInvocationParcelField, 8);
                            endTimeNanos = parcel.readLong();
                            break;
                        case 6:
                            trace = C_2.createString(parcel, MethodInvocationParcelField);
                            break;
                        case 7:
                            details = C_2.createString(parcel, MethodInvocationParcelField);
                            break;
                        case 8:
                            subServiceId = C_2.readInt(parcel, MethodInvocationParcelField);
                            break;
                        case 9:
                            stackFrame = C_2.readInt(parcel, MethodInvocationParcelField);
                            break;
                        default:
                            C_2.skipUnknownField(parcel, MethodInvocationParcelField);
                            break;
                    }
                }
                C_2.ensureAtEnd(parcel, MethodInvocationStart);
                // The argument order differs from id order: subServiceId (id 8) comes after the
                // two strings (ids 6 and 7), and stackFrame (id 9) is last. Example: a parcel
                // carrying only ids 1 and 2 yields those two ints, 0 for the ids and times, two
                // null strings and -1.
                return new MethodInvocation(MethodInvocationTracingMethodHash, MethodInvocationServerMethodHash, subClientId, startTimeNanos, endTimeNanos, trace, details, subServiceId, stackFrame);
            case 9:
                int RootTelemetryConfigurationStart = C_2.validateObjectHeader(parcel);
                int RootTelemetryConfigurationVersionCode = 0;
                boolean RootTelemetryConfigurationEnabled = false;
                boolean RootTelemetryConfigurationRedactPii = false;
                int RootTelemetryConfigurationMethodsExcludedSize = 0;
                int RootTelemetryConfigurationMethodsExcludedLimit = 0;
                while (parcel.dataPosition() < RootTelemetryConfigurationStart) {
                    int RootTelemetryConfigurationParcelField = parcel.readInt();
                    switch ('\uffff' & RootTelemetryConfigurationParcelField) {
                        case 1:
                            RootTelemetryConfigurationVersionCode = C_2.readInt(parcel, RootTelemetryConfigurationParcelField);
                            break;
                        case 2:
                            // Ids 2 and 3 are booleans and default to false when absent.
                            RootTelemetryConfigurationEnabled = C_2.readBoolean(parcel, RootTelemetryConfigurationParcelField);
                            break;
                        case 3:
                            RootTelemetryConfigurationRedactPii = C_2.readBoolean(parcel, RootTelemetryConfigurationParcelField);
                            break;
                        case 4:
                            RootTelemetryConfigurationMethodsExcludedSize = C_2.readInt(parcel, RootTelemetryConfigurationParcelField);
                            break;
                        case 5:
                            RootTelemetryConfigurationMethodsExcludedLimit = C_2.readInt(parcel, RootTelemetryConfigurationParcelField);
                            break;
                        default:
                            C_2.skipUnknownField(parcel, RootTelemetryConfigurationParcelField);
                            break;
                    }
                }
                C_2.ensureAtEnd(parcel, RootTelemetryConfigurationStart);
                // The arguments follow id order 1 to 5.
                return new RootTelemetryConfiguration(RootTelemetryConfigurationVersionCode, RootTelemetryConfigurationEnabled, RootTelemetryConfigurationRedactPii, RootTelemetryConfigurationMethodsExcludedSize, RootTelemetryConfigurationMethodsExcludedLimit);
            case 10:
                int mzkStart = C_2.validateObjectHeader(parcel);
                Bundle mzkBundle = null;
                Feature[] mzkFeatures = null;
                int mzkCode = 0;
                ConnectionTelemetryConfiguration mzkConnectionTelemetryConfiguration = null;
                while (parcel.dataPosition() < mzkStart) {
                    int mzkParcelField = parcel.readInt();
                    switch ('\uffff' & mzkParcelField) {
                        case 1:
                            mzkBundle = C_2.createBundle(parcel, mzkParcelField);
                            break;
                        case 2:
                            // The Feature array is decoded element by element through
                            // Feature.CREATOR.
                            mzkFeatures = (Feature[]) C_2.createTypedArray(parcel, mzkParcelField, Feature.CREATOR);
                            break;
                        case 3:
                            mzkCode = C_2.readInt(parcel, mzkParcelField);
                            break;
                        case 4:
                            mzkConnectionTelemetryConfiguration = (ConnectionTelemetryConfiguration) C_2.createParcelable(parcel, mzkParcelField, ConnectionTelemetryConfiguration.CREATOR);
                            break;
                        default:
                            C_2.skipUnknownField(parcel, mzkParcelField);
                            break;
                    }
                }
                C_2.ensureAtEnd(parcel, mzkStart);
                // The result is built with the no-argument constructor, then its fields c, d, e
                // and f are assigned the values from ids 1 to 4, in that order.
                zzk mzkResult = new zzk();
                mzkResult.c = mzkBundle;
                mzkResult.d = mzkFeatures;
                mzkResult.e = mzkCode;
                mzkResult.f = mzkConnectionTelemetryConfiguration;
                return mzkResult;
            case 11:
                int walletStart = C_2.validateObjectHeader(parcel);
                RootTelemetryConfiguration mSolidColor = null;
                int[] mBitmap = null;
                int[] mDrawableSupport = null;
                boolean mTintColorMode = false;
                boolean isPullBgSkin = false;
                int mTintSkinSupport = 0;
                while (parcel.dataPosition() < walletStart) {
                    int mzkParcelField = parcel.readInt();
                    switch ('\uffff' & mzkParcelField) {
                        case 1:
                            // Id 1 holds a nested RootTelemetryConfiguration, decoded through its
                            // CREATOR.
                            mSolidColor = (RootTelemetryConfiguration) C_2.createParcelable(parcel, mzkParcelField, RootTelemetryConfiguration.CREATOR);
                            break;
                        case 2:
                            mTintColorMode = C_2.readBoolean(parcel, mzkParcelField);
                            break;
                        case 3:
                            isPullBgSkin = C_2.readBoolean(parcel, mzkParcelField);
                            break;
                        case 4: {
                            // For an int array field, a declared length of 0 leaves mBitmap null.
                            // Otherwise the array is read and the position jumps to the field's
                            // declared end.
                            int fieldSize = C_2.readSize(parcel, mzkParcelField);
                            int dataPosition = parcel.dataPosition();
                            if (fieldSize == 0) {
                                mBitmap = null;
                                break;
                            }
                            mBitmap = parcel.createIntArray();
                            parcel.setDataPosition(dataPosition + fieldSize);
                            break;
                        }
                        case 5:
                            mTintSkinSupport = C_2.readInt(parcel, mzkParcelField);
                            break;
                        case 6: {
                            // Id 6 is read the same way as id 4: a length of 0 gives null, and any
                            // other length ends with a jump to the field's declared end.
                            int fieldSize = C_2.readSize(parcel, mzkParcelField);
                            int dataPosition = parcel.dataPosition();
                            if (fieldSize == 0) {
                                mDrawableSupport = null;
                                break;
                            }
                            mDrawableSupport = parcel.createIntArray();
                            parcel.setDataPosition(dataPosition + fieldSize);
                            break;
                        }
                        default:
                            C_2.skipUnknownField(parcel, mzkParcelField);
                            break;
                    }
                }
                C_2.ensureAtEnd(parcel, walletStart);
                // The constructor takes id 1, id 2, id 3, the id 4 array, id 5 and then the id 6
                // array, which is not id order.
                return new ConnectionTelemetryConfiguration(mSolidColor, mTintColorMode, isPullBgSkin, mBitmap, mTintSkinSupport, mDrawableSupport);
            default:
                int GetServiceRequestBundle = C_2.validateObjectHeader(parcel);
                int GetServiceRequestVersionCode = 0;
                int GetServiceRequestMinApkVersion = 0;
                int GetServiceRequestClientVersion = 0;
                String GetServiceRequestCallingPackage = null;
                IBinder GetServiceRequestExtraStartOptions = null;
                // Both Feature arrays start from GetServiceRequest.r, and the scope array below
                // starts from GetServiceRequest.q. When ids 6, 10 or 11 are absent, the result
                // holds those static values instead of null.
                Feature[] GetServiceRequestMclImplicitKeepCpuRef = GetServiceRequest.r;
                Feature[] GetServiceRequestMclExplicitKeepCpuRef = GetServiceRequestMclImplicitKeepCpuRef;
                Scope[] GetServiceRequestColor = GetServiceRequest.q;
                // Starts as a new empty Bundle, so a parcel without id 7 yields an empty bundle,
                // not null.
                Bundle GetServiceRequestList = new Bundle();
                Account GetServiceRequestSkinIndex = null;
                String GetServiceRequestAttributionTag = null;
                boolean GetServiceRequestbUncheckedStyleable = false;
                int GetServiceRequestSkinPackageType = 0;
                boolean GetServiceRequestbHasTintForSrcAtop = false;

                while (parcel.dataPosition() < GetServiceRequestBundle) {
                    int GetServiceRequestParcelField = parcel.readInt();
                    switch ('\uffff' & GetServiceRequestParcelField) {
                        case 1:
                            GetServiceRequestVersionCode = C_2.readInt(parcel, GetServiceRequestParcelField);
                            break;
                        case 2:
                            GetServiceRequestMinApkVersion = C_2.readInt(parcel, GetServiceRequestParcelField);
                            break;
                        case 3:
                            GetServiceRequestClientVersion = C_2.readInt(parcel, GetServiceRequestParcelField);
                            break;
                        case 4:
                            GetServiceRequestCallingPackage = C_2.createString(parcel, GetServiceRequestParcelField);
                            break;
                        case 5: {
                            // A binder field with a length of 0 gives null. Otherwise the binder
                            // is read and the position jumps to the field's declared end, as with
                            // the list fields in other cases.
                            int fieldSize = C_2.readSize(parcel, GetServiceRequestParcelField);
                            int dataPosition = parcel.dataPosition();
                            if (fieldSize == 0) {
                                GetServiceRequestExtraStartOptions = null;
                                break;
                            }
                            GetServiceRequestExtraStartOptions = parcel.readStrongBinder();
                            parcel.setDataPosition(dataPosition + fieldSize);
                            break;
                        }
                        case 6:
                            GetServiceRequestColor = (Scope[]) C_2.createTypedArray(parcel, GetServiceRequestParcelField, Scope.CREATOR);
                            break;
                        case 7:
                            GetServiceRequestList = C_2.createBundle(parcel, GetServiceRequestParcelField);
                            break;
                        case 8:
                            GetServiceRequestSkinIndex = (Account) C_2.createParcelable(parcel, GetServiceRequestParcelField, Account.CREATOR);
                            break;
                        // Id 9 falls into the default branch and is skipped like any unknown id;
                        // writeRequest never writes it.
                        case 9:
                        default:
                            C_2.skipUnknownField(parcel, GetServiceRequestParcelField);
                            break;
                        case 10:
                            GetServiceRequestMclImplicitKeepCpuRef = (Feature[]) C_2.createTypedArray(parcel, GetServiceRequestParcelField, Feature.CREATOR);
                            break;
                        case 11:
                            GetServiceRequestMclExplicitKeepCpuRef = (Feature[]) C_2.createTypedArray(parcel, GetServiceRequestParcelField, Feature.CREATOR);
                            break;
                        case 12:
                            GetServiceRequestbUncheckedStyleable = C_2.readBoolean(parcel, GetServiceRequestParcelField);
                            break;
                        case 13:
                            GetServiceRequestSkinPackageType = C_2.readInt(parcel, GetServiceRequestParcelField);
                            break;
                        case 14:
                            GetServiceRequestbHasTintForSrcAtop = C_2.readBoolean(parcel, GetServiceRequestParcelField);
                            break;
                        case 15:
                            GetServiceRequestAttributionTag = C_2.createString(parcel, GetServiceRequestParcelField);
                            break;
                    }
                }
                C_2.ensureAtEnd(parcel, GetServiceRequestBundle);
                // The arguments follow ids 1 to 8, then 10 and 11, then 12 to 15.
                return new GetServiceRequest(
                        GetServiceRequestVersionCode,
                        GetServiceRequestMinApkVersion,
                        GetServiceRequestClientVersion,
                        GetServiceRequestCallingPackage,
                        GetServiceRequestExtraStartOptions,
                        GetServiceRequestColor,
                        GetServiceRequestList,
                        GetServiceRequestSkinIndex,
                        GetServiceRequestMclImplicitKeepCpuRef,
                        GetServiceRequestMclExplicitKeepCpuRef,
                        GetServiceRequestbUncheckedStyleable,
                        GetServiceRequestSkinPackageType,
                        GetServiceRequestbHasTintForSrcAtop,
                        GetServiceRequestAttributionTag
                );
        }
    }

    @Override
    public Object[] newArray(int size) {
        // Uses the same type mapping as createFromParcel, so the array's element class matches the
        // objects this creator builds. The size goes straight to the array allocation, so a
        // negative size throws NegativeArraySizeException.
        switch (type) {
            case 0:
                return new TrashModel[size];
            case 1:
                return new Trackable[size];
            case 2:
                return new ColorInfo[size];
            case 3:
                return new ConnectionResult[size];
            case 4:
                return new Feature[size];
            case 5:
                return new Scope[size];
            case 6:
                return new Status[size];
            case 7:
                return new TelemetryData[size];
            case 8:
                return new MethodInvocation[size];
            case 9:
                return new RootTelemetryConfiguration[size];
            case 10:
                return new zzk[size];
            case 11:
                return new ConnectionTelemetryConfiguration[size];
            default:
                return new GetServiceRequest[size];
        }
    }
}
