package com.mitabex.basic.model

class BookReadPreferenceConfig
