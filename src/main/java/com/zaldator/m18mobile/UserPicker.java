/*
 * An item picker view for choosing workflow users.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18workflow.model.User;

public interface UserPicker extends ItemPickerView<User> {}
