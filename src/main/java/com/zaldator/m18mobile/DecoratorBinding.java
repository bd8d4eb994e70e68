/*
 * Holds a day decorator together with a second object, both fixed at construction in final fields.
 */
package com.zaldator.m18mobile;

public class DecoratorBinding {
    public final DayDecorator decorator;
    public final com.asiabasehk.mcalendarview.c calendarView;

    public DecoratorBinding(DayDecorator decorator, com.asiabasehk.mcalendarview.c calendarView) {
        this.decorator = decorator;
        this.calendarView = calendarView;
    }
}
