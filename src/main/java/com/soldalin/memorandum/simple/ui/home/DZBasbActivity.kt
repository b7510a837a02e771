package com.soldalin.memorandum.simple.ui.home

import androidx.appcompat.app.AppCompatActivity

open class DZBasbActivity : AppCompatActivity()
