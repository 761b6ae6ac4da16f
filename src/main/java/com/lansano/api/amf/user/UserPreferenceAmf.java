/*
 * Serializes a user's preference record of thirty-five values in declaration order, so the field
 * list is the wire layout. The values are an id, the owning user as a nested UserAmf, then a long
 * run of int settings broken by the dateFormat string and six strings from homePage to signature.
 */
package com.lansano.api.amf.user;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class UserPreferenceAmf extends ModelAmf implements Externalizable {

  public int preferenceId;
  public UserAmf user;
  public int layout;
  public int fontSize;
  public int colorScheme;
  public int sidebarWidth;
  /**
   * These switches travel as full ints, not booleans, so any int value, not just 0 or 1,
   * round-trips unchanged.
   */
  public int autoSave;
  public int notifyEmail;
  public int notifyPush;
  public int showHints;
  public int showGrid;
  public int snapToGrid;
  public int tabSize;
  public String dateFormat;
  public int rowHeight;
  public int columnWidth;
  public int zoomLevel;
  public String homePage;
  public String startPage;
  public String searchEngine;
  public String locale;
  public String timezone;
  public String signature;
  public int sessionTimeout;
  public int maxResults;
  public int bufferSize;
  public int cacheSize;
  public int threadCount;
  public int logLevel;
  public int pollInterval;
  public int redirectMode;
  public int sharingMode;
  public int privacyLevel;
  public int defaultFolder;
  public int historyDepth;

  @Override
  public final void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
    preferenceId = input.readInt();
    // The nested UserAmf is read in full before layout, so its thirty-three values come ahead of
    // every preference setting.
    user = (UserAmf) input.readObject();
    layout = input.readInt();
    fontSize = input.readInt();
    colorScheme = input.readInt();
    sidebarWidth = input.readInt();
    autoSave = input.readInt();
    notifyEmail = input.readInt();
    notifyPush = input.readInt();
    showHints = input.readInt();
    showGrid = input.readInt();
    snapToGrid = input.readInt();
    tabSize = input.readInt();
    // dateFormat is the only object slot between tabSize and rowHeight. Reading it with readInt
    // would shift every later field.
    dateFormat = (String) input.readObject();
    rowHeight = input.readInt();
    columnWidth = input.readInt();
    zoomLevel = input.readInt();
    // Six strings in a row, all through readObject. Swapping two of them on one side still reads
    // without error but exchanges their texts.
    homePage = (String) input.readObject();
    startPage = (String) input.readObject();
    searchEngine = (String) input.readObject();
    locale = (String) input.readObject();
    timezone = (String) input.readObject();
    signature = (String) input.readObject();
    // From here to the end come twelve ints with no object between them. The order sessionTimeout
    // through historyDepth must match writeExternal exactly.
    sessionTimeout = input.readInt();
    maxResults = input.readInt();
    bufferSize = input.readInt();
    cacheSize = input.readInt();
    threadCount = input.readInt();
    logLevel = input.readInt();
    pollInterval = input.readInt();
    redirectMode = input.readInt();
    sharingMode = input.readInt();
    privacyLevel = input.readInt();
    defaultFolder = input.readInt();
    historyDepth = input.readInt();
  }
  
  /**
   * Mirrors readExternal slot for slot. Reordering any two int lines here changes their meaning on
   * the reading side without raising any error.
   */
  @Override
  public final void writeExternal(ObjectOutput output) throws IOException {
    output.writeInt(preferenceId);
    output.writeObject(user);
    output.writeInt(layout);
    output.writeInt(fontSize);
    output.writeInt(colorScheme);
    output.writeInt(sidebarWidth);
    output.writeInt(autoSave);
    output.writeInt(notifyEmail);
    output.writeInt(notifyPush);
    output.writeInt(showHints);
    output.writeInt(showGrid);
    output.writeInt(snapToGrid);
    output.writeInt(tabSize);
    output.writeObject(dateFormat);
    output.writeInt(rowHeight);
    output.writeInt(columnWidth);
    output.writeInt(zoomLevel);
    output.writeObject(homePage);
    output.writeObject(startPage);
    output.writeObject(searchEngine);
    output.writeObject(locale);
    output.writeObject(timezone);
    output.writeObject(signature);
    output.writeInt(sessionTimeout);
    output.writeInt(maxResults);
    output.writeInt(bufferSize);
    output.writeInt(cacheSize);
    output.writeInt(threadCount);
    output.writeInt(logLevel);
    output.writeInt(pollInterval);
    output.writeInt(redirectMode);
    output.writeInt(sharingMode);
    output.writeInt(privacyLevel);
    output.writeInt(defaultFolder);
    output.writeInt(historyDepth);
  }

}
