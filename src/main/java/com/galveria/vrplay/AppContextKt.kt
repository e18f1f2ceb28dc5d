package com.galveria.vrplay

// Application instance, delegated to the holder kept by MyApp
var context: MyApp by MyApp.Companion::appHolder

fun getApp(): MyApp = context
