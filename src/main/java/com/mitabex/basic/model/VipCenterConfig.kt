package com.mitabex.basic.model

class VipCenterConfig
