package com.mitabex.basic.model

class UserAccount
