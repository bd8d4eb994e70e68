/*
 * A ViewModel with no state or behaviour of its own.
 */
package com.zaldator.m18mobile;

import androidx.lifecycle.ViewModel;

public class EmptyViewModel extends ViewModel {
}
