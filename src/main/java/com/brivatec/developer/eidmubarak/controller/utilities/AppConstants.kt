/*
 * Holds greeting category labels and user-facing network and retry messages as top-level strings;
 * each is a var, so any caller can reassign it.
 */
package com.brivatec.developer.eidmubarak.controller.utilities

var EID = "EID"


var BABY_BIRTH = "Baby Birth"

var RESULT = "Result"

var HAPPY_BIRTHDAY = "HappyBirthday"

var MARRIAGE = "Marriage"

var GRADUATION = "Graduation"

var Job_PROMOTION = "Job Promotion"

var INTERNET_CONNECTION = "Please Check Your Internet Connection"

var TRY_AGAIN = "Please Try Again"

var SWIPE_REFRESH_MESSAGE = "Connect your Internet and swipe for refresh for more Eid Greetings !!!"
