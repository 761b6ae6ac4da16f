/*
 * Per-session ad report carrying identifiers, counters, rates and context, serialized by hand. The
 * stream order differs from the field declaration order: identifiers and counters come first, and
 * the first ten declared fields are written at the end. Any new field must go in at the same place
 * in both methods.
 */
package com.lansano.api.amf.tool.stat;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class SessionAdsReportAmf extends ModelAmf implements Externalizable {

  /**
   * These declared-first fields, from viewableRevenue to version, are the last ten values in the
   * stream and come after viewability.
   */
  public double viewableRevenue;
  public double averageVisibleTime;
  public int browserId;
  public double bounceRate;
  public int countryId;
  public int regionId;
  public String referrer;
  public String language;
  public String timezone;
  public int version;
  /**
   * The stream begins with five string ids: sessionId, userId, pageId, adSlot and adNetwork.
   */
  public String sessionId;
  public String userId;
  public String pageId;
  public String adSlot;
  public String adNetwork;
  public int impressions;
  public int clicks;
  public int pageViews;
  public int adLoads;
  public int adErrors;
  public int viewableImpressions;
  public int scrollDepth;
  public int timeOnPage;
  public int startCount;
  public int endCount;
  public int adRequests;
  public int refreshCount;
  public int fillCount;
  public int hoverCount;
  public int closeCount;
  public String deviceType;
  public double clickThroughRate;
  public double costPerMille;
  public double revenue;
  public double fillRate;
  public double viewability;

  @Override
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    sessionId = (String) in.readObject();
    userId = (String) in.readObject();
    pageId = (String) in.readObject();
    adSlot = (String) in.readObject();
    adNetwork = (String) in.readObject();
    // Fifteen ints follow, impressions through closeCount, with no string between them, so a
    // swapped pair would read without error but land in the wrong fields.
    impressions = in.readInt();
    clicks = in.readInt();
    pageViews = in.readInt();
    adLoads = in.readInt();
    adErrors = in.readInt();
    viewableImpressions = in.readInt();
    scrollDepth = in.readInt();
    timeOnPage = in.readInt();
    startCount = in.readInt();
    endCount = in.readInt();
    adRequests = in.readInt();
    refreshCount = in.readInt();
    fillCount = in.readInt();
    hoverCount = in.readInt();
    closeCount = in.readInt();
    // deviceType is the only string between the int counters and the double rates; dropping it on
    // one side shifts every double that follows.
    deviceType = (String) in.readObject();
    clickThroughRate = in.readDouble();
    costPerMille = in.readDouble();
    revenue = in.readDouble();
    fillRate = in.readDouble();
    viewability = in.readDouble();
    // The tail mixes doubles and ints in the pattern double, double, int, double, int, int, so
    // each read call must match its write call in type as well as in position.
    viewableRevenue = in.readDouble();
    averageVisibleTime = in.readDouble();
    browserId = in.readInt();
    bounceRate = in.readDouble();
    countryId = in.readInt();
    regionId = in.readInt();
    referrer = (String) in.readObject();
    language = (String) in.readObject();
    timezone = (String) in.readObject();
    version = in.readInt();
  }

  @Override
  public void writeExternal(ObjectOutput out) throws IOException {
    out.writeObject(sessionId);
    out.writeObject(userId);
    out.writeObject(pageId);
    out.writeObject(adSlot);
    out.writeObject(adNetwork);
    out.writeInt(impressions);
    out.writeInt(clicks);
    out.writeInt(pageViews);
    out.writeInt(adLoads);
    out.writeInt(adErrors);
    out.writeInt(viewableImpressions);
    out.writeInt(scrollDepth);
    out.writeInt(timeOnPage);
    out.writeInt(startCount);
    out.writeInt(endCount);
    out.writeInt(adRequests);
    out.writeInt(refreshCount);
    out.writeInt(fillCount);
    out.writeInt(hoverCount);
    out.writeInt(closeCount);
    out.writeObject(deviceType);
    out.writeDouble(clickThroughRate);
    out.writeDouble(costPerMille);
    out.writeDouble(revenue);
    out.writeDouble(fillRate);
    out.writeDouble(viewability);
    out.writeDouble(viewableRevenue);
    out.writeDouble(averageVisibleTime);
    out.writeInt(browserId);
    out.writeDouble(bounceRate);
    out.writeInt(countryId);
    out.writeInt(regionId);
    out.writeObject(referrer);
    out.writeObject(language);
    out.writeObject(timezone);
    out.writeInt(version);
  }
}
