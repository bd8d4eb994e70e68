/*
 * Declares what the schedule event form asks of its presenter. It covers loading the event,
 * listing the visible footer fields and finding one by name, and setting or clearing a field's
 * value. It also covers opening lookups and applying their picks, applying a template, uploading
 * or downloading files, and editing attendees. Saving and deleting are guarded by canSave and
 * canDelete. As a BaseView2 it also receives onCreate(Bundle) with the form's arguments.
 */
package com.zaldator.m18mobile;

import com.kwondo.scopestorage.core.bean.Content;
import com.zaldator.m18base.model.appsetting.AppSettingFooter;
import com.zaldator.m18schedule.model.SchEventAtt;

import java.util.List;

/** The schedule event form's presenter: its fields, lookups, template, attendees, files, save and delete. */
public interface ScheduleEventContract extends BaseView2 {
  void loadEventData();

  List<AppSettingFooter> visibleFooters();

  AppSettingFooter findFooter(String fieldName);

  void setFieldValue(String fieldName, Object value);

  void applyFieldChange(String fieldName, Object value, CharSequence displayText);

  void clearFieldValue(AppSettingFooter footer);

  void openFooterLookup(AppSettingFooter footer);

  void onLookupSelected(FilterEvent event);

  void onAttendeeLookupResult(LookupSelectedEvent event);

  void openTemplateLookup();

  void applyTemplate(TemplateSelectedEvent event);

  void uploadFile(String fieldName, Content content, String uri);

  void uploadAttachment(String fieldName, Content content, String uri);

  void downloadAttachment(AppSettingFooter footer);

  void downloadFileById(AppSettingFooter footer);

  List<SchEventAtt> getAttendees();

  void addAttendee();

  void removeAttendee(SchEventAtt attendee);

  String getEventCode();

  boolean isExisting();

  boolean canSave();

  void saveEvent();

  boolean canDelete();

  void deleteEvent();
}
