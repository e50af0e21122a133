package com.callemex.wumartmms.activity;

/**
 * Adds nothing to BaseActivity; subclasses get only BaseActivity's behaviour.
 */
public abstract class BaseLocationActivity extends BaseActivity{
}
