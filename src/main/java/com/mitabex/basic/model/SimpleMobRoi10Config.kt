/*
 * An empty class, the data type of config/roi10 responses in ApiService.
 */
package com.mitabex.basic.model

class SimpleMobRoi10Config
