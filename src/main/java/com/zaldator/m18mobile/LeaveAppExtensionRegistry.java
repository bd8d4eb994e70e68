/*
 * Declares protobuf lite extensions that add extra fields to several message types, and adds them
 * all to a registry. Most are repeated LeaveItem lists, one is an int32 and one is a single
 * LeaveItem.Value.Kind message. The static fields are built once, when the class loads.
 * registerAllExtensions must be called on the ExtensionRegistryLite used for parsing, or these
 * fields stay unknown fields and cannot be read through the extension accessors. Each extension is
 * keyed by its containing type plus its field number, so the same number can be used on different
 * containers.
 */
package com.zaldator.m18mobile;

import java.util.List;

public final class LeaveAppExtensionRegistry {

  /**
   * Singular int32 extension on RootMessage with field number 151, which reads as 0 when absent.
   * The two nulls are the message prototype and the enum map, and a scalar needs neither.
   */
  public static final GeneratedMessageLite.GeneratedExtension<RootMessage, Integer> versionExtension
          = GeneratedMessageLite.newSingularGeneratedExtension(
          RootMessage.getDefaultInstance(),
          0,
          null,
          null,
          151,
          WireFormat.FieldType.INT32,
          Integer.class);
  /**
   * Repeated, unpacked message extension: field 150 on MainItemsContainer, holding LeaveItem
   * entries. The other repeated extensions below use the same argument pattern and change only the
   * container and the number.
   */
  public static final GeneratedMessageLite.GeneratedExtension<MainItemsContainer, List<LeaveItem>> mainItemsExtension
          = GeneratedMessageLite.newRepeatedGeneratedExtension(
          MainItemsContainer.getDefaultInstance(),
          LeaveItem.getDefaultInstance(),
          null,
          150,
          WireFormat.FieldType.MESSAGE,
          false,
          LeaveItem.class);
  public static final GeneratedMessageLite.GeneratedExtension<FooterContainer, List<LeaveItem>> footersExtension
          = GeneratedMessageLite.newRepeatedGeneratedExtension(
          FooterContainer.getDefaultInstance(),
          LeaveItem.getDefaultInstance(),
          null,
          150,
          WireFormat.FieldType.MESSAGE,
          false,
          LeaveItem.class);
  public static final GeneratedMessageLite.GeneratedExtension<NameMessage, List<LeaveItem>> nameExtension
          = GeneratedMessageLite.newRepeatedGeneratedExtension(
          NameMessage.getDefaultInstance(),
          LeaveItem.getDefaultInstance(),
          null,
          150,
          WireFormat.FieldType.MESSAGE,
          false,
          LeaveItem.class);
  /**
   * Four extensions share LeaveAppMessage as their container, so their numbers must differ there:
   * rule uses 150, singleDetail 151, approval 152 and notify 153. A new extension on this type
   * needs a number none of them use.
   */
  public static final GeneratedMessageLite.GeneratedExtension<LeaveAppMessage, List<LeaveItem>> ruleExtension
          = GeneratedMessageLite.newRepeatedGeneratedExtension(
          LeaveAppMessage.getDefaultInstance(),
          LeaveItem.getDefaultInstance(),
          null,
          150,
          WireFormat.FieldType.MESSAGE,
          false,
          LeaveItem.class);
  public static final GeneratedMessageLite.GeneratedExtension<LeaveAppMessage, List<LeaveItem>> approvalExtension
          = GeneratedMessageLite.newRepeatedGeneratedExtension(
          LeaveAppMessage.getDefaultInstance(),
          LeaveItem.getDefaultInstance(),
          null,
          152,
          WireFormat.FieldType.MESSAGE,
          false,
          LeaveItem.class);
  public static final GeneratedMessageLite.GeneratedExtension<LeaveAppMessage, List<LeaveItem>> notifyExtension
          = GeneratedMessageLite.newRepeatedGeneratedExtension(
          LeaveAppMessage.getDefaultInstance(),
          LeaveItem.getDefaultInstance(),
          null,
          153,
          WireFormat.FieldType.MESSAGE,
          false,
          LeaveItem.class);
  /**
   * The default value and the message prototype are both the default Kind instance, so reading
   * this extension when it is absent gives that default rather than null.
   */
  public static final GeneratedMessageLite.GeneratedExtension<LeaveAppMessage, LeaveItem.Value.Kind> singleDetailExtension
          = GeneratedMessageLite.newSingularGeneratedExtension(
          LeaveAppMessage.getDefaultInstance(),
          LeaveItem.Value.Kind.getDefaultInstance(),
          LeaveItem.Value.Kind.getDefaultInstance(),
          null,
          151,
          WireFormat.FieldType.MESSAGE,
          LeaveItem.Value.Kind.class);
  public static final GeneratedMessageLite.GeneratedExtension<AttachmentsContainer, List<LeaveItem>> attachmentsExtension
          = GeneratedMessageLite.newRepeatedGeneratedExtension(
          AttachmentsContainer.getDefaultInstance(),
          LeaveItem.getDefaultInstance(),
          null,
          150,
          WireFormat.FieldType.MESSAGE,
          false,
          LeaveItem.class);
  public static final GeneratedMessageLite.GeneratedExtension<HistoryContainer, List<LeaveItem>> historyExtension
          = GeneratedMessageLite.newRepeatedGeneratedExtension(
          HistoryContainer.getDefaultInstance(),
          LeaveItem.getDefaultInstance(),
          null,
          150,
          WireFormat.FieldType.MESSAGE,
          false,
          LeaveItem.class);
  public static final GeneratedMessageLite.GeneratedExtension<BalanceContainer, List<LeaveItem>> balanceExtension
          = GeneratedMessageLite.newRepeatedGeneratedExtension(
          BalanceContainer.getDefaultInstance(),
          LeaveItem.getDefaultInstance(),
          null,
          150,
          WireFormat.FieldType.MESSAGE,
          false,
          LeaveItem.class);
  public static final GeneratedMessageLite.GeneratedExtension<RecordContainer, List<LeaveItem>> recordExtension
          = GeneratedMessageLite.newRepeatedGeneratedExtension(
          RecordContainer.getDefaultInstance(),
          LeaveItem.getDefaultInstance(),
          null,
          150,
          WireFormat.FieldType.MESSAGE,
          false,
          LeaveItem.class);

  /**
   * Adds all twelve declared extensions, in any order. An extension left out here is not
   * recognized when parsing with this registry.
   */
  public static void registerAllExtensions(ExtensionRegistryLite registry) {
    registry.add(versionExtension);
    registry.add(footersExtension);
    registry.add(mainItemsExtension);
    registry.add(attachmentsExtension);
    registry.add(ruleExtension);
    registry.add(approvalExtension);
    registry.add(notifyExtension);
    registry.add(singleDetailExtension);
    registry.add(historyExtension);
    registry.add(balanceExtension);
    registry.add(recordExtension);
    registry.add(nameExtension);
  }
}
