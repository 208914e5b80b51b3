package com.solrovia.mixstudio.activity;

/** The studio's page as the login opens it (a tap on the logo): the about page. */
public class PhotographerActivity extends AboutPhotographerActivity {
}
